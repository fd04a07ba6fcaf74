package com.zalnotra.ui.view.changenetline;

/** A server line of the room: its name and the label shown ("Line 1"...). */
public class ServiceBean {
    public String serviceName;
    public String stringRes;
}
