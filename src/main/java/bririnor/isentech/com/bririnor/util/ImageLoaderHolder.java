/*
 * Holds one ImageLoader, created when this class is first initialized.
 */
package bririnor.isentech.com.bririnor.util;

class ImageLoaderHolder {
    static final ImageLoader instance = new ImageLoader();
}
