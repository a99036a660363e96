/*
 * Lets the user pick which screen templates belong to the parent user role, using an available
 * list and a selected list. The header shows the role's code and description and a usage filter.
 * The filter is a checkbox that enables a usage combo. The available list is fetched from the scan
 * manager using the role ID and the chosen usage code. Each chosen ScreenTemplate is wrapped in a
 * UserRoleTemplate tied to the role. The selected list is rebuilt from the parent table panel's
 * rows that are not flagged 'D'. After every move, filter change or table click, the Select All
 * and Select One buttons are re-enabled only when the move cannot put a second template with the
 * same usage code into the selected list.
 */
package obvatia.forms.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.scan.ScreenTemplate;
import obvatia.bl.scan.UserRole;
import obvatia.bl.scan.UserRoleTemplate;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSAvailableOptions;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

public class AvailableUserRoleTemplates extends JABSAvailableOptions {
	
    /**
     * createHeaderPanel and initTableModel reload this bundle themselves, so they work even if
     * they run before this initializer has been applied.
     */
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("UserRole_Res");
    private JABSRedisplayField txtCode;
    private JLabel lblCode;
    private JABSRedisplayField txtDescription;
    private JLabel lbldescription;
    private JABSCheckBox cbUsage;
    private JLabel lblusage;
    private ScreenTemplateUsageComboBox cmbUsage;
	/**
	 * Guards setupSelectionListener so that repeat calls do not attach the table listeners a
	 * second time.
	 */
	private boolean selectionListenerAdded = false;
	
    public AvailableUserRoleTemplates(DTODialogInfo dialogInfo, int accessLevel,JABSTablePanel tablePanel) {
        super(dialogInfo, accessLevel,tablePanel);
        setTitleForm(res.getString("template_title"));
        setTitleAvailable(res.getString("temp_Available"));
        setTitleSelected(res.getString("temp_Selected"));
        // Add selection listeners for Select All/Select One button state management
        setupSelectionListener();
    }

    @Override
    protected void createHeaderPanel() {
    	 res = ABSResourceBundle.getBundle("UserRole_Res");        
         headerPanel = new ABSGridBagPanel(getDialogInfo());        
	     lblCode = new JLabel();
	     lblCode.setText(res.getString("lbl_Code"));
	     txtCode = new JABSRedisplayField(); 
	     txtCode.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
	     lblCode.setLabelFor(txtCode);
	
	     lbldescription = new JLabel();
	     lbldescription.setText(res.getString("col_Desc"));
	     txtDescription = new JABSRedisplayField();
	     txtDescription.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
	     lbldescription.setLabelFor(txtDescription);
	
	     cbUsage=new JABSCheckBox();
	     lblusage=new JLabel();
	     lblusage.setText(res.getString("colUsage"));
	     lblusage.setLabelFor(cbUsage);
	     
	     cbUsage.setSelected(false);
	     // Unchecking disables the combo and resets it to ALL, so an unchecked filter always means
	     // no usage restriction. Either way, the available list is re-fetched. cmbUsage is
	     // assigned further down, but the lambda reads the field only when the event fires.
	     cbUsage.addActionListener((e) -> {
	    	 boolean selected=cbUsage.isSelected();
	    	 cmbUsage.setEnabled(selected);
	    	 if(!selected)
	    		 cmbUsage.setSelectedItem(ScreenTemplateUsageComboBox.UsageType.ALL);
	    	 // Replaces the available rows with a fresh server result, then recomputes the buttons
	    	 // against the new rows.
	    	 getTableModelAvailable().setDataArray(populateTemplate());
	    	 updateAllButtonStates();
	     });
	     
	     cmbUsage = ScreenTemplateUsageComboBox.createComboBox(getDialogInfo());
	     cmbUsage.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
	     cmbUsage.setSelectedItem(ScreenTemplateUsageComboBox.UsageType.ALL);
	     cmbUsage.setEnabled(false);

	     // Changing the usage re-fetches the available list. populateTemplate applies the combo
	     // value only while cbUsage is checked.
	     cmbUsage.addActionListener((e) -> {	    	
	    	 getTableModelAvailable().setDataArray(populateTemplate());
	    	 updateAllButtonStates();
	     });
	     // Must come after txtCode and txtDescription are created, because it writes into them.
	     fillHeaderPanelControls();
		     
	     ((ABSGridBagPanel)headerPanel).addComponent(lblCode, 1, 1); 
	     ((ABSGridBagPanel)headerPanel).addComponent(txtCode, 1, 2); 
	     ((ABSGridBagPanel)headerPanel).addComponent(lbldescription, 2, 1); 
	     ((ABSGridBagPanel)headerPanel).addComponent(txtDescription, 2, 2); 

	     // The checkbox and its label share one nested panel in header cell (3,1), so the usage
	     // combo can sit beside them in cell (3,2).
	     ABSGridBagPanel panel=new ABSGridBagPanel(getDialogInfo());
	     panel.addComponent(cbUsage, 3, 1); 
	     panel.addComponent(lblusage, 3, 2); 
	     ((ABSGridBagPanel)headerPanel).addComponent(panel, 3, 1); 
	     ((ABSGridBagPanel)headerPanel).addComponent(cmbUsage, 3, 2);
    }

    @Override
    public void fillHeaderPanelControls() 
    {
    	// With no parent role, both header fields are blanked instead of keeping the previous
    	// role's values.
    	UserRole ur = (UserRole) getParentObject();
    	if( ur != null ) {   			
	        txtCode.setText(ur.getCode()); 
	        txtDescription.setText(ur.getDescription()); 
      	} else {
    	    txtCode.setText(""); 
    	    txtDescription.setText("");   		  	
       	}
      }
 
    @Override
    public PersistentObject selectedObject2TableObject(PersistentObject po) {
    	// Returns null for a template whose usage code matches no UsageType. For example, usage 7
    	// gives null, while usage 2 (Clean Scan) gives a new link. The link carries the template,
    	// the parent role and a copy of the template's usage.
    	ScreenTemplate st=(ScreenTemplate)po;
    	int usage=st.getUsage();
    	if (ScreenTemplateUsageComboBox.UsageType.getByCode(usage) == null)
    		return null;
    	UserRoleTemplate urt = new UserRoleTemplate();
    	urt.setScreenTemplate(st);
    	urt.setUserRole((UserRole)getParentObject());
    	 urt.setUsage(st.getUsage());
      return urt;
    }
    
   
    
	/**
	 * Select All is disabled when the available list is null or empty, when two available
	 * templates share a usage, or when any available usage is already selected. For example,
	 * available usages {1,3} with selected {3} is disabled, available {1,1} is disabled, and
	 * available {1,2} with selected {4} is enabled.
	 */
	private void updateMoveAllButtonState() {
		List<ScreenTemplate> availableTemplates = getTableModelAvailable().getDataArray();
		List<ScreenTemplate> selectedTemplates = getTableModelSelected().getDataArray();
		if (availableTemplates == null || availableTemplates.isEmpty()) {
		    btnSelectAll.setEnabled(false);
		    return;
		}
		// Check for duplicates within available list
		Set<Integer> seenUsages = new HashSet<>();
		// HashSet.add returns false on a repeated value, so anyMatch stops at the first usage code
		// seen twice.
		boolean internalDuplicate = availableTemplates.stream().map(ScreenTemplate::getUsage)
		        .anyMatch(usage -> !seenUsages.add(usage));
		// Check for overlap with selected list
		Set<Integer> selectedUsages = selectedTemplates.stream().map(ScreenTemplate::getUsage)
		        .collect(Collectors.toSet());
		boolean overlapWithSelected = availableTemplates.stream().map(ScreenTemplate::getUsage)
		        .anyMatch(selectedUsages::contains);
		btnSelectAll.setEnabled(!internalDuplicate && !overlapWithSelected);
	}

	/**
	 * Select One is enabled only when a row is selected in the available table and no selected
	 * template already has that row's usage code.
	 */
	private void updateSelectOneButtonState() {
	    ScreenTemplate selectedInAvailable = getAvailableTableSelected();
	    if (selectedInAvailable == null) {
	        btnSelectOne.setEnabled(false);
	        return;
	    }
	    // Check if the selected template's usage already exists in the selected list
	    int usage = selectedInAvailable.getUsage();
	    List<ScreenTemplate> selectedTemplates = getTableModelSelected().getDataArray();
	    boolean duplicateExists = selectedTemplates.stream()
	            .anyMatch(st -> st.getUsage() == usage);

	    btnSelectOne.setEnabled(!duplicateExists);
	}
	@SuppressWarnings("rawtypes")
	@Override
	public List getCollectionSelected() {
	    // Builds the selected list from the parent table panel's UserRoleTemplate rows, skipping
	    // rows whose db flag is 'D'. Each link's usage is written onto its ScreenTemplate, so the
	    // usage comparisons in the button checks see the link's usage.
	    List<ScreenTemplate> selectedArray = new ArrayList<>();	    
	    List<UserRoleTemplate> dataArray = parentTablePanel.getTableModel().getDataArray();	    
	    for (UserRoleTemplate urt : dataArray) {
	        if(urt.getDbFlag()!='D') {
	        	ScreenTemplate template = urt.getScreenTemplate();
	        	template.setUsage(urt.getUsage());
	                selectedArray.add(template);
	        }
	    }	    
	    return selectedArray;
	}
	
    @Override
    protected void actionDeselectAll() {
    	super.actionDeselectAll();
        // Deferred with invokeLater, so the button check runs after the current event has finished
        // and sees both lists as the superclass left them.
        SwingUtilities.invokeLater(this::updateAllButtonStates);
    }
 
    @Override
    protected void actionDeselectOne() {
    	super.actionDeselectOne();
    	  SwingUtilities.invokeLater(this::updateAllButtonStates);
    }

    @Override
    protected void actionSelectOne() {
    	super.actionSelectOne();
        SwingUtilities.invokeLater(this::updateAllButtonStates);
    }
    
    @Override
    protected void actionSelectAll() {
    	super.actionSelectAll();
        SwingUtilities.invokeLater(this::updateAllButtonStates);
    }
    
    @SuppressWarnings("rawtypes")
	@Override
    public List getInitialCollectionAvailable() {
        // The button check is queued for a later event, so it sees the tables as they stand after
        // this method has returned the data.
        List<ScreenTemplate> data = populateTemplate();
        SwingUtilities.invokeLater(this::updateAllButtonStates);
        return data;
    }

	private void updateAllButtonStates() {
		updateSelectOneButtonState();
		updateMoveAllButtonState();
	}
	
	/**
	 * Resolves the selected row to a template by comparing column 1 (the description) with each
	 * template's description in the model. If two templates share a description, the first one in
	 * the data array is returned.
	 */
	private ScreenTemplate getAvailableTableSelected() {
		int selectedRow = getTableAvailable().getSelectedRow();
	    if (selectedRow < 0) 
	        return null;
	    Object valueAt = getTableAvailable().getValueAt(selectedRow, 1); // Description is in column index 1
	    if (valueAt == null) 
	        return null;
	    List<ScreenTemplate> allData = model.getDataArray();
	    for (ScreenTemplate st : allData) {
	        String identifier = st.getDescription();
	        if (identifier.equals(valueAt.toString())) {
	            return st;
	        }
	    }
	    return null;
	}
	
	/**
	 * Returns an empty list when there is no parent role, or when the server call throws after the
	 * exception handler has run. The usage code defaults to ALL's code (-1) and uses the combo's
	 * value only when the checkbox is checked and the combo has a selection.
	 */
	private List<ScreenTemplate> populateTemplate(){
		if(getParentObject() == null) {
			return Collections.emptyList();
		}
		try {
			int usageCode = ScreenTemplateUsageComboBox.UsageType.ALL.getCode();
			if (cbUsage.isSelected()) {
				ScreenTemplateUsageComboBox.UsageType selectedUsage = (ScreenTemplateUsageComboBox.UsageType) cmbUsage.getSelectedItem();
				if (selectedUsage != null) {
					usageCode = selectedUsage.getCode();
				}
			}
			return ProxyAppServer.getInstance()
		        .getScanMgr(getDialogInfo())
		        .getAvailableScreenTemplatesForUserRole(getParentObject().getID(), usageCode);

		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
			return Collections.emptyList();
		}
	}
	
	@Override
	protected IABSTableModel initTableModel() {
	    res = ABSResourceBundle.getBundle("UserRole_Res");
	    // Shows exactly two columns: the usage label, and the description. Unknown usage codes are
	    // shown as plain numbers through getLabelByCode.
	    return new DefaultAvailableTableModel() {
	        @Override
	        public Object getValueAt(int row, int col) {
	            ScreenTemplate st = (ScreenTemplate) getObjectAt(row);
	            if (col == 0) {
	                return ScreenTemplateUsageComboBox.UsageType.getLabelByCode(st.getUsage());
	            }
	            return st.getDescription();
	        }

	        @Override
	        public int getColumnCount() {
	            return 2; // Ensure only 2 columns are rendered
	        }
	        @Override
	        public String getColumnName(int column) {
	            // The outer class is named explicitly, so that the headers come from this form's
	            // UserRole_Res bundle.
	            return column == 0 ? AvailableUserRoleTemplates.this.res.getString("colUsage")
	                    : AvailableUserRoleTemplates.this.res.getString("col_Desc");
	        }
	    };
	}

	private void setupSelectionListener() {
		if (selectionListenerAdded) {
			return;
		}		
	    // Adjusting events are skipped, so a drag selection recomputes the buttons once, when it
	    // settles.
	    getTableAvailable().getSelectionModel().addListSelectionListener((e) -> {
			if (!e.getValueIsAdjusting()) {
				updateAllButtonStates();
			}
		});	    
	    // A mouse release also recomputes the buttons, which covers clicks that do not change the
	    // selection.
	    getTableAvailable().addMouseListener(new MouseAdapter() {
	        @Override
	        public void mouseReleased(MouseEvent e) {
	        	updateAllButtonStates();
	        }
	    });	    
	    selectionListenerAdded = true;
	}

	@Override
	public boolean actionDestroy() {
		// Destroys the checkbox and drops the reference, so a second call skips this step.
		if (cbUsage != null) {
			cbUsage.actionDestroy();
			cbUsage = null;
		}

		// Unregister all listeners
		if (getTableAvailable().getSelectionModel() instanceof DefaultListSelectionModel) {
			DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) getTableAvailable()
					.getSelectionModel();
			ListSelectionListener[] listSelectionListeners = selectionModel.getListSelectionListeners();

			Stream.of(listSelectionListeners).forEach(selectionModel::removeListSelectionListener);
		}
		Stream.of(getTableAvailable().getMouseListeners()).forEach(getTableAvailable()::removeMouseListener);

		return super.actionDestroy();
	}
}
