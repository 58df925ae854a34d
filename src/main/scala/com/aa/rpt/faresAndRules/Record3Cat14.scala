package com.aa.rpt.faresAndRules

/** A Record3 of category 014. */
@SerialVersionUID(1L)
class Record3Cat14 extends Record3("014")
