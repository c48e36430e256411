/*
 * Holds the shared MainMethods instance, created when this class initializes.
 */
package bririnor.isentech.com.bririnor.activity;

class MainMethodsHolder {
    static final MainMethods instance = new MainMethods();
}
