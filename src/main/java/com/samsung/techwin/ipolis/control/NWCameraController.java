/*
 * Single-camera controller whose only addition is installing NWCameraInfoParser as its parser.
 */
package com.samsung.techwin.ipolis.control;

class NWCameraController extends AbstractSingleCameraController {
    public NWCameraController() {
        parser = new NWCameraInfoParser();
    }
}
