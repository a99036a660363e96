package obvatia.swing;

import obvatia.comm.WeighingScale;
import obvatia.comm.WeighingScaleAdapter;
import obvatia.comm.WeighingScaleEvent;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

/**
 * A weight field bound to a weighing scale: each time it gains the focus it asks the scale for a
 * weight, and it shows each weight the scale sends; an answer without a weight empties it.
 */
public class JABSWeightTextField extends JABSNumberTextField {

	private WeighingScale weighingScale;

	public JABSWeightTextField() {
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Without a scale, gaining the focus does nothing.
				if (weighingScale != null) {
					weighingScale.requestWeight();
				}
			}
		});
	}

	public WeighingScale getWeighingScale() {
		return weighingScale;
	}

	public void setWeighingScale(WeighingScale weighingScale) {
		this.weighingScale = weighingScale;
		// weighingScale must not be null. Each call adds a listener, and none is ever removed.
		weighingScale.addWeighingScaleListener(new WeighingScaleAdapter() {
			@Override
			public void receiveMessage(WeighingScaleEvent e) {
				// The weight arrives on the scale's thread. The field is changed later on the
				// event thread. NaN means an answer without a weight.
				double weight = e.getWeight();
				SwingUtilities.invokeLater(() -> {
					if (Double.isNaN(weight)) {
						setText("");
					} else {
						setValue(weight);
					}
				});
			}
		});
	}
}
