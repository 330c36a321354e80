/*
 * Describes one splash screen: a local resource id, a picture URL and an action string.
 */
package com.cytavio.data.struct;

public class Splash {
    public int icon_res_id ;
    public String pic_url ;
    public String action ;

}
