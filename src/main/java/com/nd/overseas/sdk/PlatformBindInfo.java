/*
 * thirdType and thirdId have no setters, so only reflective filling sets them; setActivityReceipt
 * is the one way code changes an instance after it is read.
 */
package com.nd.overseas.sdk;

/**
 * A third-party account bound to the user. Read from the server and written to the game with
 * Gson, so the field names are the JSON names.
 */
public class PlatformBindInfo {

    private int thirdType;
    private String thirdId;
    /** JSON text of the bind activity's receipt, e.g. {"ReceiptContent":"..."}; may be null. */
    private String activityReceipt;

    public int getThirdType() {
        return thirdType;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setActivityReceipt(String activityReceipt) {
        this.activityReceipt = activityReceipt;
    }
}
