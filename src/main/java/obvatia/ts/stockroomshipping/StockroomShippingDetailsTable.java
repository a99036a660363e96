/*
 * Shows stockroom shipping detail lines in a five-column table panel whose rows come from a list
 * passed to setLines, not from a query. The base panel gets its data from getCollection, its model
 * from createTableModel, its column widths from createTableColumnModel and its renderers from
 * configureTable. The fourth and fifth columns get renderers that read the row's detail object
 * from the shared table model and tint the cell by whether that line contains stockroom shipping
 * scans.
 */
package obvatia.ts.stockroomshipping;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.dto.garment.DTOStockroomShippingDetails;
import obvatia.swing.table.IABSTableModel;
import obvatia.ts.UI.JTablePanelUI;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.ts.newts.TableCellRendererTSnewTS;
import obvatia.util.SelectionCriteria;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class StockroomShippingDetailsTable extends JTablePanelUI {
	
	/**
	 * Rows shown by the table; null until setLines is called, and getCollection returns this same
	 * reference.
	 */
	private ArrayList<DTOStockroomShippingDetails> lines;

	public StockroomShippingDetailsTable(DTODialogInfo dialogInfo) {
		super(dialogInfo);
	}

	public StockroomShippingDetailsTable(DTODialogInfo dialogInfo, int configuration) {
		super(dialogInfo, configuration);
	}

	@Override
    public ArrayList<DTOStockroomShippingDetails> getCollection(SelectionCriteria sc)
            throws Exception {

	    // The selection criteria are ignored; the list stored by the last setLines call is
	    // returned, or null if none was set.
	    return this.lines;
    }
	
	public ArrayList<DTOStockroomShippingDetails> getLines() {
		return lines;
	} 

	public void setLines(ArrayList<DTOStockroomShippingDetails> lines) {
		this.lines = lines;
	} 

	@Override
    protected void disposeChilds() {
    }

    @Override
    protected IABSTableModel createTableModel() {
        return new StockroomShippingDetailsTableModel();
    }

    @Override
    protected void setTableModel(IABSTableModel model) {
    }

    @Override
    protected TableColumnModel createTableColumnModel() {

        // Initial widths for model columns 0 to 4: 250 for the first three and 300 for the last
        // two.
        TableColumnModel tcm = new DefaultTableColumnModel();
        tcm.addColumn(new TableColumn(0, 250));
        tcm.addColumn(new TableColumn(1, 250));
        tcm.addColumn(new TableColumn(2, 250));
        tcm.addColumn(new TableColumn(3, 300));
        tcm.addColumn(new TableColumn(4, 300));
        
        return tcm;
    }

    @Override
    protected void configureTable() {
        // Only columns 3 and 4 are tinted by scan state; each renderer is created once here and
        // reused for every row of its column.
        table.getColumnModel().getColumn(table.convertColumnIndexToModel(3)).setCellRenderer(new BarCodeCellRenderer());
        table.getColumnModel().getColumn(table.convertColumnIndexToModel(4)).setCellRenderer(new ChipCodeCellRenderer());
    }
    
    private class BarCodeCellRenderer extends TableCellRendererTSnewTS{

        public BarCodeCellRenderer(){
            super(SwingConstants.LEFT);
        }
        
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
            // The view row is mapped to a model row so the detail object matches the displayed row
            // when the view order differs from the model order.
            int modelRow = getTable().convertViewRowToModelRow(row);
            
            DTOStockroomShippingDetails dto = (DTOStockroomShippingDetails)tableModel.getObjectAt(modelRow);
            
            // With no object for the row, the cell keeps the background the base renderer gave it.
            if (dto != null) {
                
                // Lines with scans turn light green and lines without turn light red, so this
                // column marks every line either way.
                if (dto.isContainingStockroomShippingScans()) {
                	this.setBackground(TSSettingsNewTS.COLOR_LIGHT_GREEN);
                } else {
                	this.setBackground(TSSettingsNewTS.COLOR_LIGHT_RED);
                }
            }
            
            return c;
        }
    }
    
    private class ChipCodeCellRenderer extends TableCellRendererTSnewTS{

        public ChipCodeCellRenderer(){
            super(SwingConstants.LEFT);
        }
        
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
            int modelRow = getTable().convertViewRowToModelRow(row);
            
            DTOStockroomShippingDetails dto = (DTOStockroomShippingDetails)tableModel.getObjectAt(modelRow);
            
            if (dto != null) {
                
                // Unlike the bar code column, only lines with scans are tinted; lines without keep
                // the base renderer's background.
                if (dto.isContainingStockroomShippingScans()) {
                	this.setBackground(TSSettingsNewTS.COLOR_LIGHT_GREEN);
                }
            }
            
            return c;
        }
    }
}
