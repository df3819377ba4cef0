package com.dorvevik.ejb.websphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvevik.ejb.common.ObjyEJBException;
import com.ibm.ws.rsadapter.cci.WSResourceAdapterBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The code generator command and the sample server (src/test/sample) on the sample bean, each run
 * in a process of its own as the README says. The bean's jar is left in target/cmp-sample.
 */
public class ObjyCMPCodeGeneratorTest {

  private static final File SAMPLE = new File("src/test/sample");
  private static final File WORK = new File("target/cmp-sample");
  /** The class path of the tests without their own classes and resources. */
  private static final String CP = String.join(File.pathSeparator, Arrays.stream(System.getProperty(
      "surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator))
      .filter(entry -> !entry.endsWith("test-classes")).toArray(String[]::new));
  private static final String[] SOURCES = { "AdaptorBinding", "InjectorImpl", "Extractor",
      "CacheEntryImpl", "FunctionSet", "PData" };

  /** What the command prints for the bean's jar without the CMP descriptor. */
  private static String withoutDescriptor;

  /** Compiles the bean and jars it; the CMP descriptor goes under the name the generator asks for. */
  @BeforeClass
  public static void beanJar() throws Exception {
    assertTrue(compile(new File(WORK, "bean"), new File(SAMPLE, "sample/AccountBean.java")));
    jar(new File(WORK, "nodescriptor.jar"), true, null);
    withoutDescriptor = generate(new File(WORK, "nodescriptor"), "../nodescriptor.jar");
    Matcher asked = Pattern.compile("required (\\S+) descriptor").matcher(withoutDescriptor);
    assertTrue(withoutDescriptor, asked.find());
    jar(new File(WORK, "account.jar"), true, asked.group(1));
  }

  @Test
  public void commandWritesSixSourcesThatCompileAgainstTheBean() throws Exception {
    File dir = new File(WORK, "generated");
    assertEquals("", generate(dir, "../account.jar"));
    File[] sources = new File[SOURCES.length];
    for (int i = 0; i < sources.length; i++)
      sources[i] = new File(dir, "tmp/AccountBean" + SOURCES[i] + "_7.java");
    assertTrue(compile(new File(dir, "classes"), sources));
  }

  @Test
  public void serverCreatesFindsStoresAndRemovesThroughTheAdapter() throws Exception {
    File dir = new File(WORK, "server");
    generate(dir, "../account.jar");
    File[] sources = new File(dir, "tmp").listFiles();
    sources = Arrays.copyOf(sources, sources.length + 1);
    sources[sources.length - 1] = new File(SAMPLE, "sample/AccountServer.java");
    assertTrue(compile(new File(dir, "classes"), sources));
    new File(dir, "account.boot.fd").delete();
    new File(dir, "account.boot").createNewFile();
    String out = run(dir, "classes" + File.pathSeparator + "../account.jar", "sample.AccountServer");
    StringBuilder found = new StringBuilder();
    for (String line : out.split("\\R"))
      if (line.contains(": ["))
        found.append(line).append('\n');
    assertEquals("by primary key o\"neil\\: [o\"neil\\ 1]\n"
        + "by primary key bob: [bob 20]\n"
        + "findByMinBalance(5): [alice 10, bob 20]\n"
        + "findByOwnerAndMinBalance(\"unit #2\", 3): [unit #2 3]\n"
        + "findNamed(): [o\"neil\\ 1, unit #2 3]\n"
        + "a new session, by primary key bob: [bob 25]\n"
        + "alice removed, findByMinBalance(5): [bob 25]\n", found.toString());
  }

  @Test
  public void missingEjbJarXmlOrDescriptorGivesTheGeneratorsError() throws Exception {
    assertEquals(6, withoutDescriptor.split("ObjyEJBException: Could not parse required").length - 1);
    assertEquals(0, new File(WORK, "nodescriptor/tmp").list().length);
    File noEjbJarXml = new File(WORK, "noejbjarxml.jar");
    jar(noEjbJarXml, false, null);
    try {
      ObjyCMPCodeGenerator.main(new String[] { "7", noEjbJarXml.getPath() });
      fail("no error");
    } catch (ObjyEJBException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Exception parsing ejb-jar.xml"));
    }
  }

  /** One adapter serves every bean, so each function set name gets a function set of its own. */
  @Test
  public void adapterGivesEachNameItsFunctionSet() {
    ObjyEJBToRAAdapter adapter = new ObjyEJBToRAAdapter();
    adapter.getFunctionSet(WSResourceAdapterBase.class.getName());
    assertEquals(OtherFunctionSet.class, adapter.getFunctionSet(OtherFunctionSet.class.getName()).getClass());
  }

  public static class OtherFunctionSet extends WSResourceAdapterBase {
  }

  /** Runs the command with suffix 7 in dir, with the bean's jar on the class path, in an empty tmp. */
  private static String generate(File dir, String jar) throws Exception {
    File tmp = new File(dir, "tmp");
    tmp.mkdirs();
    for (File old : tmp.listFiles())
      old.delete();
    return run(dir, jar, ObjyCMPCodeGenerator.class.getName(), "7", jar);
  }

  private static boolean compile(File classes, File... sources) {
    classes.mkdirs();
    String[] args = { "-nowarn", "-cp", new File(WORK, "account.jar").getAbsolutePath()
        + File.pathSeparator + CP, "-d", classes.getPath() };
    args = Arrays.copyOf(args, args.length + sources.length);
    for (int i = 0; i < sources.length; i++)
      args[args.length - sources.length + i] = sources[i].getPath();
    return ToolProvider.getSystemJavaCompiler().run(null, null, null, args) == 0;
  }

  /** The sample bean's class, with its ejb-jar.xml and CMP descriptor if asked. */
  private static void jar(File jar, boolean ejbJarXml, String descriptor) throws Exception {
    JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
    add(out, "sample/AccountBean.class", new File(WORK, "bean/sample/AccountBean.class"));
    if (ejbJarXml)
      add(out, "META-INF/ejb-jar.xml", new File(SAMPLE, "META-INF/ejb-jar.xml"));
    if (descriptor != null)
      add(out, "META-INF/" + descriptor, new File(SAMPLE, "cmp-jar.xml"));
    out.close();
  }

  private static void add(JarOutputStream out, String name, File file) throws Exception {
    out.putNextEntry(new JarEntry(name));
    out.write(Files.readAllBytes(file.toPath()));
  }

  /** Runs a class in a new process in dir, on the kernel stand-in, and gives what it printed. */
  private static String run(File dir, String classPath, String... command) throws Exception {
    String[] args = { new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Djava.library.path=" + new File("../stubs/kernel/target").getAbsolutePath(),
        "-cp", classPath + File.pathSeparator + CP };
    args = Arrays.copyOf(args, args.length + command.length);
    System.arraycopy(command, 0, args, args.length - command.length, command.length);
    ProcessBuilder builder = new ProcessBuilder(args).directory(dir).redirectErrorStream(true);
    builder.environment().put("OO_FD_BOOT", "account.boot");
    Process process = builder.start();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream in = process.getInputStream();
    for (int b; (b = in.read()) != -1; )
      out.write(b);
    assertEquals(out.toString(), 0, process.waitFor());
    return out.toString();
  }
}
