/*
 * Deploys the sample entity bean with ItemServer into a temporary folder, then drives the
 * generated persistence manager. The deployment, its boot file and the compiled class cls are set
 * up once and shared by every test. The tests check the generated source, finder results, per-bean
 * cluster strategies, String primary keys, refused null arguments and invalid finder queries. The
 * last test calls the code generator's parameter substitution directly.
 */
package com.dorvevik.ejb.weblogic.ejb20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvevik.ejb.XADataSource;
import com.dorvevik.ejb.common.ObjyEJBException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.ejb.EntityBean;
import javax.ejb.ObjectNotFoundException;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import sample.ItemServer;
import sample.Label;
import sample.LabelHome;
import weblogic.ejb20.deployer.EntityBeanQueryImpl;
import weblogic.ejb20.persistence.spi.CMPBeanDescriptor;

public class OFJCMPTest {

  /**
   * A class rule, so the folder lives for all tests and is removed after the last one.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File dir;
  private static Class cls;

  @BeforeClass
  public static void deploy() throws Exception {
    dir = tmp.getRoot();
    // An empty boot file, set on the shared data source before deployment so the beans are stored
    // under it.
    File boot = tmp.newFile("items.boot");
    XADataSource.getDataSource().setBootfilepath(boot.getPath());
    // Deploys with three finder queries; the class it returns is used by the later tests.
    cls = ItemServer.deploy(dir, new EntityBeanQueryImpl[] {ItemServer.BY_NAME, ItemServer.ACTIVE, ItemServer.BY_GRADE});
  }

  @Test
  public void deployReadsTheClusterStrategyAndCompiles() throws Exception {
    String source = new String(Files.readAllBytes(new File(dir, "sample/Item_CMP.java").toPath()));
    // The database and container names from the descriptor must appear in the generated code.
    assertTrue(source.contains("fd.newDB(\"ItemDB\")") && source.contains("\"Items&Co\""));
    assertTrue(EntityBean.class.isAssignableFrom(cls));
  }

  @Test
  public void storedBeansAreFoundInNewSessions() throws Throwable {
    // The arguments are id, name, active and grade, in the order that toString prints them.
    ItemServer.create(cls, 1, "apple", true, 'A');
    ItemServer.create(cls, 2, "pear", false, 'B');
    ItemServer.create(cls, 3, "apple", false, 'C');
    // A name containing a quote and a backslash, to check escaping through the finder query.
    ItemServer.create(cls, 4, "say \"hi\" \\", false, 'C');
    OFJPersistenceManager pm = ItemServer.pm(cls);
    // A pooled bean, passed to each finder below as its target.
    EntityBean bean = pm.getBeanFromPool();
    assertEquals("2 pear false B", pm.findByPrimaryKey(bean,
        ItemServer.finder(cls, "findByPrimaryKey", new Class[] {Integer.class}), Integer.valueOf(2)).toString());
    Collection apples = pm.collectionFinder(bean,
        ItemServer.finder(cls, "findByName", new Class[] {String.class}), new Object[] {"apple"});
    List names = new ArrayList();
    for (Object o : apples)
      names.add(o.toString());
    // Both "apple" items are expected, in the order 1 then 3.
    assertEquals(Arrays.asList("1 apple true A", "3 apple false C"), names);
    assertEquals("1 apple true A",
        pm.scalarFinder(bean, ItemServer.finder(cls, "findActive", new Class[0]), null).toString());
    assertEquals("[4 say \"hi\" \\ false C]", pm.collectionFinder(bean,
        ItemServer.finder(cls, "findByName", new Class[] {String.class}), new Object[] {"say \"hi\" \\"}).toString());
    // Grade C together with active false matches items 3 and 4.
    assertEquals("[3 apple false C, 4 say \"hi\" \\ false C]", pm.collectionFinder(bean, ItemServer.finder(cls,
        "findByGradeAndActive", new Class[] {char.class, boolean.class}), new Object[] {'C', false}).toString());
  }

  @Test
  public void eachBeanOfTheDescriptorGetsItsOwnClusterStrategy() throws Exception {
    List strategies = new ArrayList();
    for (String bean : new String[] {"Item", "Stock"}) {
      // The parser is given a bean name and picks that bean's cluster strategy from the shared
      // descriptor.
      Parser parser = new Parser(bean);
      XMLReader reader = XMLReaderFactory.createXMLReader("weblogic.apache.xerces.parsers.SAXParser");
      reader.setContentHandler(parser);
      reader.parse(new InputSource(ItemServer.class.getResourceAsStream("/META-INF/objectivity-cmp-jar.xml")));
      strategies.add(parser.getClusterStrategy().getDatabaseName() + " " + parser.getClusterStrategy().getContainerName());
    }
    // Each bean gets its own strategy: Item keeps its names, and Stock gets StockDB and Stock.
    assertEquals(Arrays.asList("ItemDB Items&Co", "StockDB Stock"), strategies);
  }

  @Test
  public void stringPrimaryKeysAreQuotedInTheKeyLookup() throws Throwable {
    // A second bean with a String primary key "code", deployed in a subfolder so its files stay
    // apart.
    Class labels = ItemServer.deploy(new File(dir, "label"), new CMPBeanDescriptor(Label.class, LabelHome.class,
        String.class, "Label", "Label", new String[] {"code", "caption"}, new String[] {"code"}, new ArrayList()));
    OFJPersistenceManager pm = ItemServer.pm(labels);
    for (String code : new String[] {"A1", "B 2", "say \"hi\" \\"}) {
      Label label = (Label) pm.getBeanFromPool();
      label.setCode(code);
      // The caption is the first character of the code, so the third key's caption is "s".
      label.setCaption(code.substring(0, 1));
      label.ejbStore();
    }
    Method byKey = ItemServer.finder(labels, "findByPrimaryKey", new Class[] {String.class});
    List found = new ArrayList();
    // Looked up in a different order from the one they were stored in.
    for (String code : new String[] {"B 2", "A1", "say \"hi\" \\"})
      found.add(pm.findByPrimaryKey(pm.getBeanFromPool(), byKey, code).toString());
    assertEquals(Arrays.asList("B 2 B", "A1 A", "say \"hi\" \\ s"), found);
    try {
      // A key that was never stored throws ObjectNotFoundException.
      pm.findByPrimaryKey(pm.getBeanFromPool(), byKey, "C3");
      fail("found C3");
    } catch (ObjectNotFoundException e) {
    }
  }

  @Test(expected = ObjyEJBException.class)
  public void malformedFinderQueryFailsDeployment() throws Exception {
    // An incomplete WHERE clause makes deployment throw ObjyEJBException.
    ItemServer.deploy(new File(dir, "bad"), new EntityBeanQueryImpl[] {new EntityBeanQueryImpl("findByName",
        new String[] {"java.lang.String"}, "SELECT OBJECT(i) FROM Item i WHERE i.name =")});
  }

  @Test
  public void findersRefuseNullArguments() throws Throwable {
    OFJPersistenceManager pm = ItemServer.pm(cls);
    Method byKey = ItemServer.finder(cls, "findByPrimaryKey", new Class[] {Integer.class});
    EntityBean bean = pm.getBeanFromPool();
    String[] answers = new String[4];
    // A call that does not throw leaves its slot null, and the assertion then fails; the messages
    // are compared exactly, case and trailing spaces included.
    try { pm.findByPrimaryKey(bean, byKey, null); } catch (ObjyEJBException e) { answers[0] = e.getMessage(); }
    try { pm.findByPrimaryKey(null, byKey, 1); } catch (ObjyEJBException e) { answers[1] = e.getMessage(); }
    try { pm.collectionFinder(bean, null, null); } catch (ObjyEJBException e) { answers[2] = e.getMessage(); }
    try { pm.scalarFinder(null, byKey, null); } catch (ObjyEJBException e) { answers[3] = e.getMessage(); }
    assertEquals(Arrays.asList("PersistenceManager: Null args passed to findByPrimaryKey()... ",
        "PersistenceManager: Null args passed to findByPrimaryKey()... ",
        "PersistenceManager: null args passed to collectionFinder()...",
        "PersistenceManager: null args passed to scalarFinder()... "), Arrays.asList(answers));
  }

  @Test
  public void inputParametersAreReplacedWholeAndStringsQuoted() throws Exception {
    OFJCMPCodeGenerator generator = new OFJCMPCodeGenerator();
    // Eleven parameters, so both #1 and #11 exist; #1 must not replace the front of #11.
    String[] types = new String[11];
    Arrays.fill(types, "int");
    types[0] = "java.lang.String";
    // The private field is set through reflection to give the generator the parameter types, and
    // those types decide how each argument is written.
    Field queryInfo = OFJCMPCodeGenerator.class.getDeclaredField("queryInfo");
    queryInfo.setAccessible(true);
    queryInfo.set(generator, new EntityBeanQueryImpl("findX", types, ""));
    // The String argument arg0 is escaped and quoted, while the int arg10 is inserted bare for
    // #11.
    assertEquals(" a = \\\"\" + String.valueOf(arg0).replace(\"\\\\\", \"\\\\\\\\\")"
        + ".replace(\"\\\"\", \"\\\\\\\"\") + \"\\\" OR b = \" + arg10 + \"",
        generator.replaceInputParams(" a = #1 OR b = #11", new java.util.Vector(Arrays.asList("#1", "#11"))));
  }
}
