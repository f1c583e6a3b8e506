/*
 * A response whose data holds a single fingerId string; data is null until set.
 */
package com.ralvoto.govbusiness.bean;

public class FingerResponse extends BaseResponse {

    private FingerBean data;

    public FingerBean getData() {
        return data;
    }

    public void setData(FingerBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an outer instance.
     */
    public static class FingerBean extends BaseResponse {

        private String fingerId;

        public String getFingerId() {
            return fingerId;
        }

        public void setFingerId(String fingerId) {
            this.fingerId = fingerId;
        }
    }
}
