/*
 * Groups three ECity values as a province, city and county address.
 */
package com.talmevan.medicineforum.entity;

public class EAddress extends BaseEntity {
    public ECity province, city, county;
}
