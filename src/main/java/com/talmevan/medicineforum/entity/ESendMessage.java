/*
 * Adds no fields; this response carries only the base code and message.
 */
package com.talmevan.medicineforum.entity;

public class ESendMessage extends BaseEntity {
}
