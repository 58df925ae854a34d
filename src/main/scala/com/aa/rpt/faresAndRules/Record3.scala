package com.aa.rpt.faresAndRules

import scala.beans.BeanProperty

/**
 * A Record3 (category data) of a Record2. A case class, because Spark converts the elements of a bean's
 * java.util.List as Products, in the order of their fields.
 */
@SerialVersionUID(1L)
case class Record3(@BeanProperty var categoryNumber: String) {
  def this() = this(null)
}
