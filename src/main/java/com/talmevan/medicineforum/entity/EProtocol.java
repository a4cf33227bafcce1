/*
 * Carries a single protocol content string on top of the base fields.
 */
package com.talmevan.medicineforum.entity;

public class EProtocol extends BaseEntity {

    public String content;
}
