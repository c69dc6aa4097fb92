/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): the entity that share results
 * carry; holds nothing. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
