package sample;

import com.dorvevik.ejb.XADataSource;
import com.dorvevik.ejb.common.ObjyEJBException;
import com.dorvevik.ejb.weblogic.ejb20.OFJCMPCodeGenerator;
import com.dorvevik.ejb.weblogic.ejb20.OFJCMPDeployer;
import com.dorvevik.ejb.weblogic.ejb20.OFJJarDeployment;
import com.dorvevik.ejb.weblogic.ejb20.OFJPersistenceManager;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;

import javax.ejb.EntityBean;
import javax.tools.ToolProvider;

import weblogic.ejb20.deployer.EntityBeanQueryImpl;
import weblogic.ejb20.manager.BaseEntityManager;
import weblogic.ejb20.persistence.spi.CMPBeanDescriptor;

/**
 * Does the application server's part for the CMP plug-in on the sample bean Item. Deploys it: the
 * plug-in reads the jar's cluster strategy and writes the bean subclass, which is compiled and
 * loaded. Runs it: stores three items through the subclass, then has the persistence manager find
 * them again. Last, a finder query that does not parse and finder calls with null arguments.
 * Usage: ItemServer boot-file work-folder (an empty boot file is a new federation).
 */
public class ItemServer {

	public static final EntityBeanQueryImpl BY_NAME = new EntityBeanQueryImpl("findByName",
			new String[] {"java.lang.String"}, "SELECT OBJECT(i) FROM Item i WHERE i.name = ?1");
	public static final EntityBeanQueryImpl ACTIVE = new EntityBeanQueryImpl("findActive",
			new String[0], "SELECT OBJECT(i) FROM Item i WHERE i.active = TRUE");
	public static final EntityBeanQueryImpl BY_GRADE = new EntityBeanQueryImpl("findByGradeAndActive",
			new String[] {"char", "boolean"}, "SELECT OBJECT(i) FROM Item i WHERE i.grade = ?1 AND i.active = ?2");

	/**
	 * Deploys Item with the given finder queries. The source goes to dir/sample, the classes to dir;
	 * returns the bean subclass, its persistence manager set up.
	 */
	public static Class deploy(File dir, EntityBeanQueryImpl[] queries) throws Exception {
		return deploy(dir, new CMPBeanDescriptor(Item.class, ItemHome.class, Integer.class, "Item", "Item",
				new String[] {"id", "name", "active", "grade"}, new String[] {"id"}, Arrays.asList(queries)));
	}

	/** Deploys the bean bd describes, as above. */
	public static Class deploy(File dir, CMPBeanDescriptor bd) throws Exception {
		OFJCMPDeployer deployer = new OFJCMPDeployer();
		OFJPersistenceManager pm = new OFJPersistenceManager();
		deployer.initializePersistenceManager(pm);
		deployer.setup(new OFJJarDeployment());
		deployer.setParameters(Collections.singletonMap("codegen.packageName", "sample"));
		deployer.setCMPBeanDescriptor(bd);
		OFJCMPCodeGenerator generator = new OFJCMPCodeGenerator();
		deployer.preCodeGeneration(generator);
		String source = generator.generate();
		deployer.postCodeGeneration(generator);

		File file = new File(dir, "sample/" + generator.cmpBeanClassName() + ".java");
		file.getParentFile().mkdirs();
		Writer out = new FileWriter(file);
		out.write(source);
		out.close();
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", dir.getPath(),
				"-cp", System.getProperty("java.class.path"), file.getPath()) != 0)
			throw new Exception(file + " does not compile");
		ClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, ItemServer.class.getClassLoader());
		Class cls = loader.loadClass("sample." + generator.cmpBeanClassName());
		pm.setup(new BaseEntityManager(cls));
		cls.getField(generator.pmVar()).set(null, pm);
		return cls;
	}

	public static OFJPersistenceManager pm(Class cls) throws Exception {
		return (OFJPersistenceManager) cls.getField(new OFJCMPCodeGenerator().pmVar()).get(null);
	}

	/** The finder of the bean subclass the container calls: ejbFindByName for findByName. */
	public static Method finder(Class cls, String name, Class[] params) throws Exception {
		return cls.getMethod("ejb" + name.substring(0, 1).toUpperCase() + name.substring(1), params);
	}

	/** Creates an item through the bean subclass, as the container does on create. */
	public static void create(Class cls, int id, String name, boolean active, char grade) throws Exception {
		Item item = (Item) pm(cls).getBeanFromPool();
		item.ejbCreate(id, name, active, grade);
		item.ejbPostCreate(id, name, active, grade);
		item.ejbStore();
	}

	public static void main(String[] args) throws Throwable {
		XADataSource.getDataSource().setBootfilepath(args[0]);
		Class cls = deploy(new File(args[1]), new EntityBeanQueryImpl[] {BY_NAME, ACTIVE, BY_GRADE});
		System.out.println("deployed: " + new File(args[1], "sample/" + cls.getSimpleName() + ".java"));
		create(cls, 1, "apple", true, 'A');
		create(cls, 2, "pear", false, 'B');
		create(cls, 3, "apple", false, 'C');

		OFJPersistenceManager pm = pm(cls);
		EntityBean bean = pm.getBeanFromPool();
		System.out.println("findByPrimaryKey(2): "
				+ pm.findByPrimaryKey(bean, finder(cls, "findByPrimaryKey", new Class[] {Integer.class}), Integer.valueOf(2)));
		System.out.println("findByName(\"apple\"): "
				+ pm.collectionFinder(bean, finder(cls, "findByName", new Class[] {String.class}), new Object[] {"apple"}));
		System.out.println("findActive(): " + pm.scalarFinder(bean, finder(cls, "findActive", new Class[0]), null));
		System.out.println("findByGradeAndActive('C', false): " + pm.collectionFinder(bean,
				finder(cls, "findByGradeAndActive", new Class[] {char.class, boolean.class}), new Object[] {'C', false}));

		try {
			deploy(new File(args[1], "bad"), new EntityBeanQueryImpl[] {new EntityBeanQueryImpl("findByName",
					new String[] {"java.lang.String"}, "SELECT OBJECT(i) FROM Item i WHERE i.name =")});
		} catch (ObjyEJBException e) {
			System.out.println("malformed query: " + e.getMessage());
		}
		try {
			pm.findByPrimaryKey(bean, finder(cls, "findByPrimaryKey", new Class[] {Integer.class}), null);
		} catch (ObjyEJBException e) {
			System.out.println("null key: " + e.getMessage());
		}
	}
}
