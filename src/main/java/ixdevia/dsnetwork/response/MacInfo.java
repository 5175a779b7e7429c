/*
 * Four public fields with no accessors; manufCode is boxed and may be null.
 */
package ixdevia.dsnetwork.response;

public class MacInfo {
    public String uuid;
    public String mac;
    public String gtype;
    public Integer manufCode;
}
