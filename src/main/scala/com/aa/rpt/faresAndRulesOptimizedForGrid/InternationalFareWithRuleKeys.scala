package com.aa.rpt.faresAndRulesOptimizedForGrid

import com.aa.rpt.faresAndRules.InternationalFare
import com.gigaspaces.annotation.pojo.SpaceId

import scala.annotation.meta.beanGetter
import scala.beans.BeanProperty

/** A linked fare that holds the keys of its Record1 and Record2 instead of the records; its space id is the fare's key. */
@SerialVersionUID(1L)
class InternationalFareWithRuleKeys extends Serializable {
  @(SpaceId @beanGetter) @BeanProperty var spaceFareKey: String = _
  @BeanProperty var fare: InternationalFare = _
  @BeanProperty var record1Key: String = _
  @BeanProperty var record2Key: String = _

  override def toString: String =
    s"InternationalFareWithRuleKeys(spaceFareKey=$spaceFareKey, fare=$fare, record1Key=$record1Key, record2Key=$record2Key)"
}
