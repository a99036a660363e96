/*
 * Edit form for a UserRole. It has a required uppercase code of up to 6 characters, a required
 * description of up to 30 characters, an active flag, and tabs for the role's screen templates and
 * its system users. Loading, storing and creating go through the scan manager's generic calls.
 * mapObjectToScreen fills the fields and both tables. mapScreenToObject copies the fields back,
 * along with the template table's rows. create writes the server-assigned ID back onto the current
 * object.
 */
package obvatia.forms.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.scan.UserRole;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

public class JUserRole extends JABSPresentationObject {
	
	private JLabel lblCode;
    private JABSStringTextField txtCode;
    private JLabel lblDescription;
    private JABSStringTextField txtDescription;
    private JABSCheckBox cbActive;
    private ABSResourceBundle res;
    private UserRoleTemplateTable userRoleTemplateTable;
    private SystemUserRoleTable systemUserRoleTable;
    private JABSFaddingLabel lblTemplates;
    private JABSFaddingLabel lblSystemUsers;

    public JUserRole(DTODialogInfo dialogInfo) {
        super(dialogInfo);
        // Starts with an empty UserRole, so there is a current object before any load.
        this.setCurrentObject(new UserRole());
    }

	/**
	 * Builds every control and both tables; jbInit calls it before placing anything.
	 */
	protected void initialize() {
    	res = ABSResourceBundle.getBundle("UserRole_Res");
    	
    	lblCode = new JLabel();
    	lblCode.setText(res.getString("lbl_Code"));
  		txtCode = new JABSStringTextField();
  		txtCode.setNotNull(true);
  		txtCode.setUppercase(true); 
  		txtCode.setNoOfChars(6);
        txtCode.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
  		lblCode.setLabelFor(txtCode);
  		
  		lblDescription = new JLabel();
  		lblDescription.setText(res.getString("col_Desc"));
  		txtDescription = new JABSStringTextField();
  		txtDescription.setPreferredSize(ABSGridBagPanel.LONG_3_FIELD);
  		txtDescription.setNotNull(true);
  		txtDescription.setNoOfChars(30);
  		lblDescription.setLabelFor(txtDescription);
  		
		cbActive = new JABSCheckBox();
		cbActive.setText(res.getString("cbActive"));
		cbActive.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		
	   lblTemplates = new JABSFaddingLabel();
	   lblTemplates.setText(res.getString("template_title"));
	
	   lblSystemUsers = new JABSFaddingLabel();
	   lblSystemUsers.setText(res.getString("titleSystem_User"));
	   
	   // The template table gets this form as well as the dialog info.
	   userRoleTemplateTable = new UserRoleTemplateTable(getDialogInfo(), this);
	   systemUserRoleTable = new SystemUserRoleTable(getDialogInfo());
	}
 
    
    @Override
	protected void jbInit() {
    	
        // Each line++ moves to the next grid row: the code is on row 1, the description on row 2
        // and the active checkbox on row 3.
        int line = 1;
        initialize();

        ABSGridBagPanel gridBagPanel = new ABSGridBagPanel(getDialogInfo());
        ABSGridBagPanel templatePanel = new ABSGridBagPanel(getDialogInfo());
        ABSGridBagPanel systemUserPanel = new ABSGridBagPanel(getDialogInfo());
        JTabbedPane tabPanel = new JTabbedPane();

        gridBagPanel.addFilledComponent(lblCode, line, 1, 5, 1, GridBagConstraints.HORIZONTAL);
        gridBagPanel.addComponent(txtCode, line++, 2);
        gridBagPanel.addFilledComponent(lblDescription, line, 1);
        gridBagPanel.addComponent(txtDescription, line++, 2); 
        gridBagPanel.addFilledComponent(cbActive, line, 2);
        
        templatePanel.addFilledComponent(lblTemplates, 1, 1, 5, 3, GridBagConstraints.HORIZONTAL); 
        templatePanel.add(userRoleTemplateTable);
        tabPanel.addTab(res.getString("template_title"), userRoleTemplateTable);

        systemUserPanel.addFilledComponent(lblSystemUsers, 1, 1, 4, 7, GridBagConstraints.BOTH); 
        systemUserPanel.add(systemUserRoleTable);
        tabPanel.addTab(res.getString("titleSystem_User"), systemUserRoleTable); 

        setLayout(new BorderLayout());
        add(gridBagPanel, BorderLayout.NORTH); 
        add(tabPanel, BorderLayout.CENTER);
        
    }
   
    @Override
	public PersistentObject load(long oID) throws Exception {
		// Loads by object ID through the scan manager's generic loader, typed as UserRole.
		return ProxyAppServer.getInstance().getScanMgr(this.getDialogInfo()).genericLoad(oID,  UserRole.class);							
    }
    
    @Override
	public void store() throws Exception {
		ProxyAppServer.getInstance().getScanMgr(this.getDialogInfo())
				.genericUpdate(this.getCurrentObject());					
    }

    @Override
	public void create()  throws Exception {
		long id=ProxyAppServer.getInstance().getScanMgr(this.getDialogInfo())
		.genericCreate(this.getCurrentObject()); 
		// The ID returned by genericCreate is stored on the current object, so later stores update
		// that record.
		this.getCurrentObject().setID(id);
	}
    
    @Override
 	 protected void mapScreenToObject(PersistentObject po) {
   		 UserRole userRole=(UserRole)po;
		 userRole.setCode(txtCode.getText());
		 userRole.setDescription(txtDescription.getText());
		 userRole.setActive(cbActive.isSelected());
		 // Hands over the template table's whole row list as the role's templates.
		 userRole.setAllUserRoleTemplates(userRoleTemplateTable.getTableModel().getDataArray());
    }
    
    @SuppressWarnings("unchecked")
	@Override
	 protected void mapObjectToScreen(PersistentObject po) {
    	UserRole userRole = (UserRole)po;
    	txtCode.setText(userRole.getCode());
		txtDescription.setText(userRole.getDescription());
		cbActive.setSelected(userRole.isActive());		
        // The table is cleared first, so rows from a previously shown role do not remain. A role
        // with a null template list ends up with an empty table.
        userRoleTemplateTable.clearTable();
        if(userRole.getAllUserRoleTemplates() != null)
        	userRoleTemplateTable.populate(userRole.getAllUserRoleTemplates());
    
        // The system user table must get the role ID before populate, since the ID is what it
        // loads by.
        systemUserRoleTable.setUserRoleID(userRole.getID()); 
        systemUserRoleTable.populate();
    }
  }
