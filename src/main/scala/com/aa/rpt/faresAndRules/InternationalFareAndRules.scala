package com.aa.rpt.faresAndRules

import com.gigaspaces.annotation.pojo.SpaceId

import scala.annotation.meta.beanGetter
import scala.beans.BeanProperty

/** A fare with the rule records that the linking step matched to it; its space id is the fare's key. */
@SerialVersionUID(1L)
class InternationalFareAndRules extends Serializable {
  @(SpaceId @beanGetter) @BeanProperty var spaceFareKey: String = _
  @BeanProperty var fare: InternationalFare = _
  @BeanProperty var record1: Record1 = _
  @BeanProperty var record2: Record2 = _
  @BeanProperty var record2Footnote: Record2Footnote = _
  @BeanProperty var fareFileHeaderDate: String = _
  @BeanProperty var fareFileHeaderTime: String = _

  override def toString: String =
    s"InternationalFareAndRules(spaceFareKey=$spaceFareKey, fare=$fare, record1=$record1, record2=$record2, " +
      s"record2Footnote=$record2Footnote, fareFileHeaderDate=$fareFileHeaderDate, fareFileHeaderTime=$fareFileHeaderTime)"
}
