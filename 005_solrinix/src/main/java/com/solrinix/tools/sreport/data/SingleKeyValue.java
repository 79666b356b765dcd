package com.solrinix.tools.sreport.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 可累计的单键的键和值
 *
 */
public class SingleKeyValue implements Serializable {
  private String key;//保存单键的键值
  private BigDecimal[] value;//对应键单键的值
  private int count = 0;//该键出现的次数

  public SingleKeyValue() {
    super();
  }

  public SingleKeyValue(String key,BigDecimal[] value) {
    setKey(key);
    setValue(value);
  }

  /**
   * 一次性设置<key,value>的值
   * @param key String
   * @param value BigDecimal[]
   */
  public void setKeyValue(String key, BigDecimal[] value) {
    setKey(key);
    setValue(value);
  }

  /**
   * 判断该单键是否与key相同
   * @param key String
   * @return boolean
   */
  public boolean equals(String key) {
    // This overloads rather than overrides Object.equals, so collections never call it. A null
    // stored key throws NullPointerException.
    return this.key.equals(key);
  }

  /**
   * 相当于通知该key再次出现，并可能增加了数值
   *
   * @param value BigDecimal[]
   */
  public void upValue(BigDecimal[] value) {
    count++; //再出现一次
    //将新的求和数据项加入总和
    for(int i=0;i<this.value.length;i++){
      // Adds into the array passed to setValue, so that caller's array is changed. The incoming
      // value must be at least as long.
      this.value[i] = this.value[i].add(value[i]);
    }
  }

  /**
   * 重设键
   * @param key String
   */
  public void setKey(String key) {
    this.key = key;
  }

  /**
   * 获取该键的键值
   * @return String
   */
  public String getKey() {
    return key;
  }

  /**
   * 重设值
   * @param value BigDecimal[]
   */
  public void setValue(BigDecimal[] value) {
    // Setting a new value always restarts the count at 1.
    this.count = 1;
    this.value = value;
  }

  /**
   * 获取该键的值
   * @return BigDecimal[]
   */
  public BigDecimal[] getValue() {
    return this.value;
  }

  /**
   * 获取该单键出现的次数
   * @return int
   */
  public int getCount() {
    return count;
  }
}
