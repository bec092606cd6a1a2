package com.meltenix.qantitheftalarm.retrofit;

/**
 * The answer of register.php: "1" when the device was stored, "0" when it was there already.
 */
public class Resp {
    public String success;
}
