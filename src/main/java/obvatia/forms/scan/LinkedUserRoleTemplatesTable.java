/*
 * Read-only table listing the user roles linked to one screen template. setScreenTemplateID must
 * be called before the collection is fetched, because the ID is sent to the scan manager as given
 * and is 0 until set. There is no entry dialog, and deleteRecord does nothing. Each row is a
 * UserRoleTemplate, shown as role code, description, active flag, system user and timestamp.
 */
package obvatia.forms.scan;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.scan.UserRole;
import obvatia.bl.scan.UserRoleTemplate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;

public class LinkedUserRoleTemplatesTable extends JABSTablePanel {
	
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("ScreenTemplate_Res");
	private long screenTemplateID;

    public LinkedUserRoleTemplatesTable(DTODialogInfo dialogInfo) {
        super(dialogInfo, false, 112);
        setTitle(res.getString("userRole_title"));
    }
    
    @Override
	protected DataEntryFormIC createDataEntryDialog() throws Exception {
		return null;
	}

    @Override
   protected IABSTableModel initTableModel() {
        return new LinkedUserRoleTemplatesTableModel();
    }
    
	public void setScreenTemplateID(long screenTemplateID) {
		this.screenTemplateID = screenTemplateID;
	}

	@Override
	public Collection getCollection(SelectionCriteria conditions) throws Exception {
		// Without dialog info there is no server to ask, so the table gets an empty list.
		if(getDialogInfo() == null) {
			return Collections.emptyList();
		}
		try {    	
    		// Only ServerArchipelException is handled here, returning an empty list; any other
    		// exception propagates to the caller.
    		return ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).getUserRoleTemplatesByScreenTemplate(screenTemplateID);
		} catch (ServerArchipelException e) {
			ExceptionHandler.handle(e);
			return Collections.emptyList();
		}
	}

	@Override
	public void deleteRecord(long ID) throws Exception {
		// Records are not deleted from this table
	}
    
    public class LinkedUserRoleTemplatesTableModel extends ABSPOTableModel {

    	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("ScreenTemplate_Res");

    	@Override
        public int getColumnCount() {
            return 5;
        }
  
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
        	// A link without a role shows blank code and description and false for active. The
        	// system user and timestamp columns come from the link itself. Column indexes outside
        	// 0 to 4 give null.
        	UserRoleTemplate obj = (UserRoleTemplate) getObjectAt(rowIndex);
        	UserRole role = obj.getUserRole();
        	switch (columnIndex) {
        	case 0:
        		return role != null ? role.getCode() : "";
        	case 1:
        		return role != null ? role.getDescription() : "";
        	case 2:
        		// Autoboxed to Boolean, which matches column 2's declared class.
        		return role != null ? role.isActive() : false;
        	case 3:
        		return obj.getSystemUserID();
        	case 4:
        		return obj.getTimestamp();
        	}
        	return null;
        }
    	
      //Set column header Name from ResourceBundle file
        @Override
        public String getColumnName(int col) {
            switch (col) {
              case 0:return res.getString("lblCode");
              case 1:return res.getString("colDesc");
              case 2:return res.getString("colActive");
              case 3:return res.getString("col_SysUser");
              case 4:return res.getString("col_Timestamp");
            }
 			return "";
       }  
       //Set column Class
        @Override
        public Class<?> getColumnClass(int col) {
            // The column classes line up with the values from getValueAt. Any index outside 0 to 4
            // falls back to String.
            switch (col) {
              case 0:return String.class;
              case 1:return String.class;
              case 2:return Boolean.class;
              case 3:return String.class;
              case 4:return Timestamp.class;
            }
            return String.class;
      }
    }
}
