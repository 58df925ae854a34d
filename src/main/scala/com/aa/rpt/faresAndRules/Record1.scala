package com.aa.rpt.faresAndRules

import com.gigaspaces.annotation.pojo.SpaceId

import scala.beans.BeanProperty

/**
 * A Record1 (fare class application). A fare's Record1 is found by its fareLookupString: carrier, tariff, rule
 * number and fare class, joined by '-'.
 */
@SerialVersionUID(1L)
class Record1 extends Serializable {
  @BeanProperty var fareLookupString: String = _
  @BeanProperty var sequenceNumber: Int = _
  @BeanProperty var location1GeoSpec: String = _
  @BeanProperty var location1Type: String = _
  @BeanProperty var rulesFileHeaderDate: String = _
  @BeanProperty var rulesFileHeaderTime: String = _

  /** fareLookupString followed by sequenceNumber. */
  @SpaceId
  def getKey: String = fareLookupString + sequenceNumber

  override def toString: String =
    s"Record1(key=$getKey, fareLookupString=$fareLookupString, sequenceNumber=$sequenceNumber, " +
      s"location1GeoSpec=$location1GeoSpec, location1Type=$location1Type, " +
      s"rulesFileHeaderDate=$rulesFileHeaderDate, rulesFileHeaderTime=$rulesFileHeaderTime)"
}
