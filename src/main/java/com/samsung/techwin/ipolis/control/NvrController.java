/*
 * Multi-camera controller that installs an NvrInfoParser as its parser.
 */
package com.samsung.techwin.ipolis.control;

final class NvrController extends AbstractMultiCameraController {

	public NvrController() {
		parser = new NvrInfoParser();
	}
	
}
