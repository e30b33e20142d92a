package com.martiansoftware.chatkeeper.lib;

import unnamed.RendererChain;
import unnamed.ServicesEntry;

/**
 * The services shared by the command line and the window, made when this class loads.
 */
public class Services {

    public static final ServicesEntry ENTRY;

    static {
        ENTRY = new ServicesEntry(new RendererChain());
    }
}
