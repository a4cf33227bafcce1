/*
 * Carries one content string on top of the base code and message.
 */
package com.talmevan.medicineforum.entity;

public class EAbout extends BaseEntity {

    public String content;
}
