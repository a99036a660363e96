/*
 * Mutable holder for one GPI change, carrying a port number, a boolean state and a long time
 * value, each set and read through plain accessors.
 */
package obvatia.llrp;

public class ABSGPIChangeEvent {
  private int port;
  private boolean state;
  private long time;

  public void setPort(int port) {
    this.port = port;
  }

  public int getPort() {
    return port;
  }

  public void setState(boolean state) {
    this.state = state;
  }

  public boolean isState() {
    return state;
  }

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }
}
