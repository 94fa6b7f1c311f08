/*
 * A separate SimpleDialog type for the location services prompt, adding no behavior.
 */
package com.quatator.finance.permission;

public class LocationServiceDialog extends SimpleDialog {
}
