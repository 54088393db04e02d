package com.ixranix.orangehub.orangebus_parents;

/**
 * Type of BusListAdopter's unused ViewHolder field; the rows load their images through Universal
 * Image Loader, so nothing of this class is called.
 */
public class DownloadImageTask {
}
