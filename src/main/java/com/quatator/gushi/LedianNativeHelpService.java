/*
 * Subclasses DataGoogleService unchanged, adding no fields or methods of its own.
 */
package com.quatator.gushi;

import com.beyondapp.DataGoogleService;

public class LedianNativeHelpService extends DataGoogleService {

}
