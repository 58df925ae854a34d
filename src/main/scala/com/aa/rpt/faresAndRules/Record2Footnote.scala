package com.aa.rpt.faresAndRules

import com.gigaspaces.annotation.pojo.SpaceId

import scala.annotation.meta.beanGetter
import scala.beans.BeanProperty

/** A Record2 of a fare footnote, with the Record3s that it points to. */
@SerialVersionUID(1L)
class Record2Footnote extends Serializable {
  @(SpaceId @beanGetter) @BeanProperty var key: String = _
  @BeanProperty var fareTarriffNumber: Int = _
  @BeanProperty var record3List: java.util.List[Record3] = _

  override def toString: String =
    s"Record2Footnote(key=$key, fareTarriffNumber=$fareTarriffNumber, record3List=$record3List)"
}
