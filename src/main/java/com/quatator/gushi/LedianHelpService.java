/*
 * Subclasses DevService without adding anything, so it behaves exactly like its parent.
 */
package com.quatator.gushi;

import com.zenterel.DevService;

public class LedianHelpService extends DevService {

}
