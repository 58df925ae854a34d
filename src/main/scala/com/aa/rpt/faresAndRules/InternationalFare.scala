/*
 * Holds one fare as a mutable, serializable bean. Each var gets a JavaBean getter and setter from
 * @BeanProperty, so Spark can build DataFrame columns from the class and the grid can store
 * instances. The getter of spaceFareKey carries @SpaceId, which makes that key the object's
 * identity in the space. Every field starts unset: strings as null, Ints as 0.
 */
package com.aa.rpt.faresAndRules

import com.gigaspaces.annotation.pojo.SpaceId

import scala.annotation.meta.beanGetter
import scala.beans.BeanProperty

/** One fare of the international fares file, as the linking step leaves it. */
@SerialVersionUID(1L)
class InternationalFare extends Serializable {
  // @beanGetter puts SpaceId on the generated getSpaceFareKey. Without it, Scala would attach the
  // annotation only to the private field.
  @(SpaceId @beanGetter) @BeanProperty var spaceFareKey: String = _
  @BeanProperty var carrierCode: String = _
  @BeanProperty var tariffNumber: Int = _
  @BeanProperty var ruleNumber: String = _
  @BeanProperty var linkNumber: Int = _
  @BeanProperty var originCity: String = _
  @BeanProperty var destinationCity: String = _
  @BeanProperty var fareClassCode: String = _
  @BeanProperty var fareFootnoteCode: String = _
  @BeanProperty var oneWayOrRoundTripIndicator: String = _
  @BeanProperty var routingNumber: Int = _
  @BeanProperty var originCityFareAmount: Int = _
  @BeanProperty var originCityFareAmountDecimalPlace: Int = _
  @BeanProperty var actionCode: String = _
  @BeanProperty var fareFileHeaderDate: String = _
  @BeanProperty var fareFileHeaderTime: String = _

  /**
   * Tests look for the prefix "InternationalFare(spaceFareKey=" and for "originCity=DFW", so
   * changing this format breaks their assertions.
   */
  override def toString: String =
    s"InternationalFare(spaceFareKey=$spaceFareKey, carrierCode=$carrierCode, tariffNumber=$tariffNumber, " +
      s"ruleNumber=$ruleNumber, linkNumber=$linkNumber, originCity=$originCity, destinationCity=$destinationCity, " +
      s"fareClassCode=$fareClassCode, fareFootnoteCode=$fareFootnoteCode, " +
      s"oneWayOrRoundTripIndicator=$oneWayOrRoundTripIndicator, routingNumber=$routingNumber, " +
      s"originCityFareAmount=$originCityFareAmount, originCityFareAmountDecimalPlace=$originCityFareAmountDecimalPlace, " +
      s"actionCode=$actionCode, fareFileHeaderDate=$fareFileHeaderDate, fareFileHeaderTime=$fareFileHeaderTime)"
}
