/*
 * Plain holder for update details; force equal to 1 makes the dialog unskippable.
 */
package com.green.shuwukong.update;

public class UpdateInfo {
    public String version;
    public String downloadUrl;
    public String remark;
    public int force;
    public int update;
}
