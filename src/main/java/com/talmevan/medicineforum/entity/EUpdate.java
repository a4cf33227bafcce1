/*
 * Update info: description, download URL, two version numbers and the package size.
 */
package com.talmevan.medicineforum.entity;

public class EUpdate extends BaseEntity {

    public String desc, downloadURL;
    public int constraintUpgradeVersion, upgradeVersion;
    public long packageSize;

}
