package com.solrinix.tools.sreport.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>Title: SingleKeyValue.java </p>
 */

public class SingleKeyValue implements Serializable {
  private String key ;
  private BigDecimal[] value;
  static final long serialVersionUID = 8651288889995070103L;
  private int increaseCount=1;

  public SingleKeyValue() {
    super();
  }
  /**
   * 
   * @param key
   * @param value
   */
  public SingleKeyValue(String key,BigDecimal[] value) {
    super();
    this.setKey(key);
    this.setValue(value);
  }
  /**
   * 
   * @param key
   * @param value
   */
  public void setKeyValue(String key,BigDecimal[] value) {
    this.key=key;
    this.value=value;
    this.increaseCount=1;
  }
  /**
   * 
   * @param newKey String
   * @return boolean
   */
  public boolean equals(String newKey){
    // An overload, not an override of Object.equals. It throws NullPointerException when key is
    // null.
    return this.key.equals(newKey);
  }
  /**
   * update value
   * @param newValues BigDecimal[]
   */
  public void upValue(BigDecimal[] newValues){
    // Adds element-wise into the stored array in place. newValues must be at least as long as
    // value. increaseCount then counts merged rows, starting at 1.
    for(int i=0;i<this.value.length;i++)
      this.value[i]=this.value[i].add(newValues[i]);
    increaseCount++;
  }
  /**
   * @param key
   *          The key to set.
   */
  public void setKey(String key) {
    // Resets the count, while setValue does not.
    this.key = key;
    this.increaseCount=1;
  }
  /**
   * @return Returns the key.
   */
  public String getKey() {
    return key;
  }
  /**
   * @param value
   *          The value to set.
   */
  public void setValue(BigDecimal[] value) {
    this.value = value;
  }
  /**
   * @return Returns the value.
   */
  public BigDecimal[] getValue() {
    return value;
  }
  /**
   * @return the increaseCount
   */
  public int getIncreaseCount() {
    return increaseCount;
  }
}
