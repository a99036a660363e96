/*
 * Callback that receives each ABSGPIChangeEvent passed to stateGPIChanged.
 */
package obvatia.llrp;

public interface ABSGPIChangeListener {
  public void stateGPIChanged(ABSGPIChangeEvent event);
}
