/*
 * Response model for an image upload; adds nothing to NpsModel.
 */
package moc.spn.sbil.lellaw.imageupload;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;

public class ImageResponse extends NpsModel {
}
