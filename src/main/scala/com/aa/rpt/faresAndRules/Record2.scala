package com.aa.rpt.faresAndRules

import com.gigaspaces.annotation.pojo.SpaceId

import scala.annotation.meta.beanGetter
import scala.beans.BeanProperty

/** A Record2 (rule) with the Record3s (category data) that it points to. */
@SerialVersionUID(1L)
class Record2 extends Serializable {
  @(SpaceId @beanGetter) @BeanProperty var key: String = _
  @BeanProperty var carrierCode: String = _
  @BeanProperty var ruleTariffNumber: Int = _
  @BeanProperty var record3List: java.util.List[Record3] = _

  override def toString: String =
    s"Record2(key=$key, carrierCode=$carrierCode, ruleTariffNumber=$ruleTariffNumber, record3List=$record3List)"
}
