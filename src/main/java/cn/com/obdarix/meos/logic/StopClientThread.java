package cn.com.obdarix.meos.logic;

/**
 * The Class StopClientThread.
 * 
 */
public class StopClientThread {
    
    /** The is stop client. */
    volatile boolean isStopClient;

    /**
     * Checks if is stop client.
     * 
     * @return true, if is stop client
     */
    public boolean isStopClient() {
        return isStopClient;
    }

    /**
     * Stop client.
     * 
     * @param isStopClient the is stop client
     */
    public void StopClient(boolean isStopClient) {
        // This only stores the flag. Nothing here waits or notifies, so readers must poll
        // isStopClient().
        this.isStopClient = isStopClient;
    }
}
