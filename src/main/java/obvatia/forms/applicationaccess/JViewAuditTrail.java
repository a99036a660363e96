/*
 * Builds a Swing form that shows one audit-trail record as labelled fields and fills those fields
 * from a ViewTableListDetails object. The constructor hands the dialog info to the superclass and
 * installs an empty ViewTableListDetails as the current object. jbInit first calls initialize,
 * which creates every label and field with text from the ViewAuditTrail_Res bundle, and then
 * places them row by row in a grid bag panel. mapObjectToScreen copies each getter of the details
 * object into its matching field, so it relies on initialize having already run, because the
 * fields stay null until then.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.A_Tablelist;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.ViewTableListDetails;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

/**
 * Screen deals with viewing details from the <code>Tablelist</code> table
 */
public class JViewAuditTrail extends JABSPresentationObject {
	/**
	 * Passes dialogInfo to the superclass before anything else, then sets the starting model so
	 * the screen holds an object of the type mapObjectToScreen later casts to.
	 */
	public JViewAuditTrail(DTODialogInfo
	                                     dialogInfo) {
		super(dialogInfo);
		setCurrentObject(new ViewTableListDetails());
	}

	/**
	 * Maps Model to View
	 *
	 * @param po PersistentObject
	 */
	@Override
	protected void mapObjectToScreen(PersistentObject po) {
		// The cast throws ClassCastException if po is any other PersistentObject subtype. A null
		// po passes the cast, but the first getter call below then throws NullPointerException.
		ViewTableListDetails details = (ViewTableListDetails) po;
		txtTableName.setText(details.getTablename());
		txtUniqueKey.setText(details.getUniqueKey());
		// The timestamp is the only value passed through setDate, because its field is a
		// JABSDateField. Every other value goes through setText on a string field.
		txtTimeStamp.setDate(details.getTimestamp());
		txtAction.setText(details.getAction());
		txtColumnName.setText(details.getColumnName());
		txtOldVal.setText(details.getOldValue());
		txtNewVal.setText(details.getNew_value());
		txtBucode.setText(details.getBusinessUnitCode());
		txtBuDesc.setText(details.getBusinessUnitDesc());
		txtSysUser.setText(details.getSysuser());
		txtWkst.setText(details.getWorkStation());
		txtExt1.setText(details.getExtraField1());
		txtExt2.setText(details.getExtraField2());
		txtExt3.setText(details.getExtraField3());
		txtExt4.setText(details.getExtraField4());
		txtExt5.setText(details.getExtraField5());
		txtExt6.setText(details.getExtraField6());
		txtRowNum.setText(details.getRowNumber());
	}




	/**
	 * Assigned in initialize and used there only to look up each label's text by key, so it must
	 * be set before any label is built.
	 */
	private ABSResourceBundle          res;
	private JLabel lblTableName;

	private JABSStringTextField txtTableName;

	private JLabel lblUniqueKey;

	private JABSStringTextField txtUniqueKey;

	private JLabel lblTimeStamp;

	private JABSDateField txtTimeStamp;

	private JLabel lblAction;

	private JABSStringTextField txtAction;

	private JLabel lblColumnName;

	private JABSStringTextField txtColumnName;

	private JLabel lblOldVal;

	private JABSStringTextField txtOldVal;

	private JLabel lblNewVal;

	private JABSStringTextField txtNewVal;

	private JLabel lblBUcode;

	private JABSStringTextField txtBucode;

    private JLabel lblBuDesc;

	private JABSStringTextField txtBuDesc;

	private JLabel lblSysUser;

	private JABSStringTextField txtSysUser;

	private JLabel lblWkst;

	private JABSStringTextField txtWkst;

	private JLabel lblExt1;

	private JABSStringTextField txtExt1;

	private JLabel lblExt2;

	private JABSStringTextField txtExt2;

	private JLabel lblExt3;

	private JABSStringTextField txtExt3;

	private JLabel lblExt4;

	private JABSStringTextField txtExt4;

	private JLabel lblExt5;

	private JABSStringTextField txtExt5;

	private JLabel lblExt6;

	private JABSStringTextField txtExt6;

	private JLabel lblRowNum;

	private JABSStringTextField txtRowNum;

    A_Tablelist  tableList;

	/**
	 * Builds the form's eighteen label and field pairs. For each pair it reads the label text from
	 * the bundle by key, creates the field, sets the field's char count to 30 (the date field gets
	 * no count), gives it the LONG_FIELD preferred size, and links the label to it with
	 * setLabelFor. Each field created here is stored in an instance field that jbInit and
	 * mapObjectToScreen read later.
	 */
	protected void initialize() {
		// Must come first, because every setText call below reads from res.
		res = ABSResourceBundle.getBundle("ViewAuditTrail_Res");
		lblTableName = new JLabel();
		lblTableName.setText( res.getString("lblTable"));
		txtTableName = new JABSStringTextField();
		txtTableName.setNoOfChars(30);
		txtTableName.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		// setLabelFor ties the label to its field, so the label's mnemonic and accessible relation
		// point at this field.
		lblTableName.setLabelFor(txtTableName);

		lblUniqueKey = new JLabel();
		lblUniqueKey.setText( res.getString("lblUniqueKey"));
		txtUniqueKey = new JABSStringTextField();
		txtUniqueKey.setNoOfChars(30);
		txtUniqueKey.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblUniqueKey.setLabelFor(txtUniqueKey);

		lblTimeStamp = new JLabel();
		lblTimeStamp.setText( res.getString("lblTimestamp"));
		// The only JABSDateField in the form. Unlike the string fields, it has no setNoOfChars
		// call, only the preferred size.
		txtTimeStamp = new JABSDateField();
		txtTimeStamp.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblTimeStamp.setLabelFor(txtTimeStamp);

		lblAction = new JLabel();
		lblAction.setText( res.getString("lblAction"));
	    txtAction = new JABSStringTextField();
		txtAction.setNoOfChars(30);
		txtAction.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblAction.setLabelFor(txtAction);

		lblColumnName = new JLabel();
		lblColumnName.setText( res.getString("lblColumnName"));
	    txtColumnName = new JABSStringTextField();
		txtColumnName.setNoOfChars(30);
		txtColumnName.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblColumnName.setLabelFor(txtColumnName);

		lblOldVal = new JLabel();
		lblOldVal.setText( res.getString("lblOldvalue"));
		txtOldVal = new JABSStringTextField();
		txtOldVal.setNoOfChars(30);
		txtOldVal.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblOldVal.setLabelFor(txtOldVal);

		lblNewVal = new JLabel();
		lblNewVal.setText( res.getString("lblNewdvalue"));
		txtNewVal = new JABSStringTextField();
		txtNewVal.setNoOfChars(30);
		txtNewVal.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblNewVal.setLabelFor(txtNewVal);

		lblBUcode = new JLabel();
		lblBUcode.setText( res.getString("lblBUcode"));
		txtBucode = new JABSStringTextField();
		txtBucode.setNoOfChars(30);
		txtBucode.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblBUcode.setLabelFor(txtBucode);

		lblBuDesc = new JLabel();
		lblBuDesc.setText( res.getString("lblBUcodeDesc"));
		txtBuDesc = new JABSStringTextField();
		txtBuDesc.setNoOfChars(30);
		txtBuDesc.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblBuDesc.setLabelFor(txtBuDesc);

		lblSysUser = new JLabel();
		lblSysUser.setText( res.getString("lblSysuser"));
		txtSysUser = new JABSStringTextField();
		txtSysUser.setNoOfChars(30);
		txtSysUser.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblSysUser.setLabelFor(txtSysUser);

		lblWkst = new JLabel();
		lblWkst.setText( res.getString("lblWorkStation"));
		txtWkst = new JABSStringTextField();
		txtWkst.setNoOfChars(30);
		txtWkst.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblWkst.setLabelFor(txtWkst);

		lblExt1 = new JLabel();
		lblExt1.setText( res.getString("lblEF1"));
		txtExt1 = new JABSStringTextField();
		txtExt1.setNoOfChars(30);
		txtExt1.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblExt1.setLabelFor(txtExt1);

		lblExt2 = new JLabel();
		lblExt2.setText( res.getString("lblEF2"));
		txtExt2 = new JABSStringTextField();
		txtExt2.setNoOfChars(30);
		txtExt2.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblExt2.setLabelFor(txtExt2);

		 lblExt3 = new JLabel();
		lblExt3.setText( res.getString("lblEF3"));
		txtExt3 = new JABSStringTextField();
		txtExt3.setNoOfChars(30);
		txtExt3.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblExt3.setLabelFor(txtExt3);

		lblExt4 = new JLabel();
		lblExt4.setText( res.getString("lblEF4"));
		txtExt4 = new JABSStringTextField();
		txtExt4.setNoOfChars(30);
		txtExt4.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblExt4.setLabelFor(txtExt4);

		 lblExt5 = new JLabel();
		lblExt5.setText( res.getString("lblEF5"));
		txtExt5 = new JABSStringTextField();
		txtExt5.setNoOfChars(30);
		txtExt5.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblExt5.setLabelFor(txtExt5);

		lblExt6 = new JLabel();
		lblExt6.setText( res.getString("lblEF6"));
		txtExt6 = new JABSStringTextField();
		txtExt6.setNoOfChars(30);
		txtExt6.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblExt6.setLabelFor(txtExt6);

		lblRowNum = new JLabel();
		lblRowNum.setText( res.getString("lblRowNum"));
		txtRowNum = new JABSStringTextField();
		txtRowNum.setNoOfChars(30);
		txtRowNum.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblRowNum.setLabelFor(txtRowNum);



	}

	@Override
	protected void jbInit() {
		// Must run before any addComponent call, otherwise the panel would be given null labels
		// and fields.
		initialize();
		// index is the grid row. Each label is added at index, and its field is then added with
		// index++, so both land on the same row before the row advances.
		int index = 1;
		ABSGridBagPanel gridBagPanel = new ABSGridBagPanel(getDialogInfo());
		gridBagPanel.addComponent(lblTableName,index,1);
		// This row uses the shorter addFilledComponent overload, while all later fields pass the
		// extra arguments 2, 1 and HORIZONTAL fill.
		gridBagPanel.addFilledComponent(txtTableName,index++,2);
		// The extra step leaves a blank row. Table name sits on row 1, index becomes 2 after the
		// post-increment and 3 here, so unique key starts at row 3.
		index++;
		gridBagPanel.addComponent(lblUniqueKey,index,1);
		// From here each pair takes exactly one row. Unique key is row 3, timestamp 4, action 5,
		// and so on down to the row-number pair on row 19.
		gridBagPanel.addFilledComponent(txtUniqueKey,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblTimeStamp,index,1);
		gridBagPanel.addFilledComponent(txtTimeStamp,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblAction,index,1);
		gridBagPanel.addFilledComponent(txtAction,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblColumnName,index,1);
		gridBagPanel.addFilledComponent(txtColumnName,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblOldVal,index,1);
		gridBagPanel.addFilledComponent(txtOldVal,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblNewVal,index,1);
		gridBagPanel.addFilledComponent(txtNewVal,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblBUcode,index,1);
		gridBagPanel.addFilledComponent(txtBucode,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblBuDesc,index,1);
		gridBagPanel.addFilledComponent(txtBuDesc,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblSysUser,index,1);
		gridBagPanel.addFilledComponent(txtSysUser,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblWkst,index,1);
		gridBagPanel.addFilledComponent(txtWkst,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblExt1,index,1);
		gridBagPanel.addFilledComponent(txtExt1,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblExt2,index,1);
		gridBagPanel.addFilledComponent(txtExt2,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblExt3,index,1);
		gridBagPanel.addFilledComponent(txtExt3,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblExt4,index,1);
		gridBagPanel.addFilledComponent(txtExt4,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblExt5,index,1);
		gridBagPanel.addFilledComponent(txtExt5,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblExt6,index,1);
		gridBagPanel.addFilledComponent(txtExt6,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblRowNum,index,1);
		// With the post-increment, the row-number field is placed on row 19 and index ends at 20.
		gridBagPanel.addFilledComponent(txtRowNum,index++,2,2,1,GridBagConstraints.HORIZONTAL);
		index++;
		// The form's own layout is replaced with a BorderLayout so the single grid panel can be
		// anchored to one side.
		this.setLayout(new BorderLayout());
		// In the WEST region, BorderLayout gives the panel its preferred width and stretches only
		// its height. The fields therefore keep their LONG_FIELD size instead of widening with the
		// window.
		this.add(gridBagPanel, BorderLayout.WEST);

	}
	/**
	 * Loads the object with the given id through the superclass.
	 * @param oID long
	 * @throws Exception
	 * @return PersistentObject
	 */
	@Override
	public PersistentObject load(long oID) throws Exception {
		// Delegates straight to the superclass with the same id, so loading behaves exactly as in
		// JABSPresentationObject. Any exception it throws passes through unchanged.
		return super.load(oID);
	}


}
