/*
 * Static helper that combines three strings into one hash code with the usual 17 and 31 scheme.
 */
package com.talmevan.medicineforum.entity;

/**
 * 实体类工具
 */
public class BeanTools {

	private BeanTools() {
	}

	/**
	 * 由id、名称和上级编码一起计算hash值；任一项为null时按0计入
	 * 
	 * @param id
	 * @param name
	 * @param parentCode
	 * @return
	 */
	public static int createHashcode(String id, String name, String parentCode) {
		int result = 17;
		result = 31 * result + (id == null ? 0 : id.hashCode());
		result = 31 * result + (name == null ? 0 : name.hashCode());
		// All three null gives 17·31·31·31 = 506447; field order matters, so swapping id and name
		// usually changes the result.
		result = 31 * result + (parentCode == null ? 0 : parentCode.hashCode());
		return result;
	}
}
