package obvatia.swing;

import javax.swing.JLabel;

/**
 * Label of a section of a form.
 */
public class JABSFaddingLabel extends JLabel {
}
