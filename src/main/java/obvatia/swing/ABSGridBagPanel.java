/*
 * Places components on a GridBagLayout by 1-based row and column instead of GridBagConstraints.
 * Every add method passes through the eight-argument addComponent. That method turns the row and
 * column into 0-based cells. It also derives the stretch weights from the fill, so only filled
 * components take up spare space. Methods that take no insets use the panel's default margins.
 */
package obvatia.swing;

import obvatia.bl.applicationaccess.DTODialogInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Panel that lays out its components on a grid of rows and columns, both counted from 1.
 */
public class ABSGridBagPanel extends JPanel {

	/**
	 * Field sizes in pixels, width by height, from short to long; each is 22 high.
	 */
	public static final Dimension SHORT_FIELD = new Dimension(80, 22);
	public static final Dimension SHORT_3_FIELD = new Dimension(100, 22);
	public static final Dimension MEDIUM_FIELD = new Dimension(160, 22);
	public static final Dimension MEDIUM_2_FIELD = new Dimension(200, 22);
	public static final Dimension LONG_FIELD = new Dimension(260, 22);
	public static final Dimension LONG_3_FIELD = new Dimension(320, 22);

	/**
	 * Margins given to components added through the methods that take no insets.
	 */
	private final Insets insets;

	public ABSGridBagPanel(DTODialogInfo dialogInfo) {
		// Two pixels on every side by default.
		this(dialogInfo, new Insets(2, 2, 2, 2));
	}

	public ABSGridBagPanel(DTODialogInfo dialogInfo, Insets insets) {
		super(new GridBagLayout());
		this.insets = insets;
	}

	public void addComponent(Component c, int row, int col) {
		addComponent(c, row, col, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, insets);
	}

	public void addComponent(Component c, int row, int col, int width, int height, int anchor, int fill, Insets insets) {
		GridBagConstraints gbc = new GridBagConstraints();
		// Converts the 1-based row and column to GridBagLayout's 0-based cells; row 1, col 3
		// becomes gridy 0, gridx 2.
		gbc.gridy = row - 1;
		gbc.gridx = col - 1;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.insets = insets;
		// A component gets spare room only in the direction it fills; HORIZONTAL gives weightx 1
		// and weighty 0, so it widens but keeps its height, while NONE gives both 0.
		gbc.weightx = fill == GridBagConstraints.HORIZONTAL || fill == GridBagConstraints.BOTH ? 1 : 0;
		gbc.weighty = fill == GridBagConstraints.VERTICAL || fill == GridBagConstraints.BOTH ? 1 : 0;
		add(c, gbc);
	}

	public void addAnchoredComponent(Component c, int row, int col, int width, int height, int anchor) {
		addComponent(c, row, col, width, height, anchor, GridBagConstraints.NONE, insets);
	}

	public void addFilledComponent(Component c, int row, int col) {
		// One cell, anchored west, stretched across its column.
		addFilledComponent(c, row, col, 1, 1, GridBagConstraints.HORIZONTAL);
	}

	public void addFilledComponent(Component c, int row, int col, int width, int height, int fill) {
		addComponent(c, row, col, width, height, GridBagConstraints.WEST, fill, insets);
	}
}
