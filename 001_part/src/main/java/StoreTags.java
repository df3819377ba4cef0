import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;

import com.dorvevik.db.app.Connection;
import com.dorvevik.db.app.Session;
import com.dorvevik.db.app.oo;
import com.dorvevik.db.app.ooContObj;
import com.dorvevik.db.app.ooDBObj;
import com.dorvevik.db.app.ooFDObj;

/**
* Stores the tags of a text file into "Tag Container" of database "TagDB", where COJAC's
* File > Open Federation finds them. Each line holds the run and event number, then energy,
* theta and phi of five jets and of five particles; '#' starts a comment line.
* Usage: StoreTags [boot file [tag file]], by default Tags.boot and data/tags.txt.
*/

public class StoreTags
{
  public static void main(String[] args) throws Exception
  {
    String boot=(args.length>0)?args[0]:"Tags.boot";
    String tags=(args.length>1)?args[1]:"data/tags.txt";
    Connection connection=Connection.open(boot, oo.openReadWrite);
    Session session=new Session();
    session.begin();
    connection.registerClass("Tag");   // COJAC adds no classes, so Tag is stored even with no tags
    ooFDObj fd=session.getFD();
    ooDBObj db=fd.hasDB("TagDB")?fd.lookupDB("TagDB"):fd.newDB("TagDB");
    ooContObj container;
    if (db.hasContainer("Tag Container"))
      container=db.lookupContainer("Tag Container");
    else
    {
      container=new ooContObj();
      db.addContainer(container, "Tag Container", 0, 5, 10);
    }
    BufferedReader in=new BufferedReader(new FileReader(tags));
    String line;
    int n=0;
    while ((line=in.readLine())!=null)
    {
      if (line.trim().length()==0 || line.trim().startsWith("#")) continue;
      StringTokenizer st=new StringTokenizer(line);
      int run=Integer.parseInt(st.nextToken());
      int event=Integer.parseInt(st.nextToken());
      float[][] v=new float[6][5];
      for (int kind=0; kind<2; kind++)
        for (int i=0; i<5; i++)
          for (int k=0; k<3; k++)
            v[3*kind+k][i]=Float.parseFloat(st.nextToken());
      container.cluster(new Tag(run, event, v[0], v[1], v[2], v[3], v[4], v[5]));
      n++;
    }
    in.close();
    session.commit();
    session.terminate();
    connection.close();
    System.out.println("Stored "+n+" tags in "+boot);
  }
}
