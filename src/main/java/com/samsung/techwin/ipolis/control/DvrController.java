/*
 * Multi-camera controller whose device replies are parsed by a DvrInfoParser.
 */
package com.samsung.techwin.ipolis.control;

class DvrController extends AbstractMultiCameraController {
    public DvrController() {
        super();

        parser = new DvrInfoParser();
    }
}
