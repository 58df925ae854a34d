package com.aa.rpt.faresAndRulesPostLinking

import java.io.{ByteArrayOutputStream, File, PrintStream}
import java.util.ResourceBundle

import org.apache.commons.io.FileUtils
import org.junit.jupiter.api.Assertions.{assertEquals, assertTrue}
import org.openspaces.core.space.SpaceServer

import scala.collection.JavaConverters._

/** Runs the programs as a user would, in the copy of the input sample that the build makes (target/sample). */
object Jobs {
  val spaceUrl: String = ResourceBundle.getBundle("faresAndRules").getString("spaceURL")

  private lazy val space: Unit = SpaceServer.start(spaceUrl)

  /** What main printed and logged while it ran. */
  def run(main: Array[String] => Unit, args: String*): String = {
    val printed = new ByteArrayOutputStream
    val console = System.out
    val capture = new PrintStream(printed, true)
    System.setOut(capture)
    try Console.withOut(capture)(main(args.toArray)) finally System.setOut(console)
    printed.toString
  }

  /** Starts the space stand-in once and loads the sample into it, as job 9 does; a reload restores every object. */
  def loadGrid(): String = {
    space
    run(ReadFileSystemSerializedInternationalFareAndRulesAndThenWriteToGrid.main)
  }

  def has(output: String, expected: String*): Unit =
    expected.foreach(e => assertTrue(output.contains(e), s"no '$e' in:\n$output"))

  def count(output: String, part: String): Int = output.split(java.util.regex.Pattern.quote(part), -1).length - 1

  /** The rows of the table that Dataset.show printed, header first, each cell trimmed. */
  def table(output: String): Seq[Seq[String]] =
    output.linesIterator.filter(_.startsWith("|")).map(_.split("\\|").toSeq.drop(1).map(_.trim)).toSeq

  def assertTable(output: String, header: Seq[String], rows: Seq[String]*): Unit =
    assertEquals((header +: rows).map(_.mkString("|")), table(output).map(_.mkString("|")), output)

  /** Runs a program that writes text to that folder and returns the lines it wrote. */
  def writtenLines(folder: String, main: Array[String] => Unit): Seq[String] = {
    FileUtils.deleteDirectory(new File(folder))
    run(main)
    new File(folder).listFiles().filter(_.getName.startsWith("part-")).sortBy(_.getName).toSeq
      .flatMap(file => FileUtils.readLines(file, "UTF-8").asScala)
  }
}
