<?xml version="1.0"?>
<!-- Writes <Bean>FunctionSet_<suffix>: the functions the adapter calls by name with (input record,
     session, interaction spec). The bean's CMP fields are kept in <Bean>PData_<suffix> objects in
     the default database; finders are predicate scans of that class, an EJB-QL finder's predicate
     is made by the EJB-QL translator from the query of the spec's function name. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:gen="xalan://com.dorvevik.ejb.websphere.ObjyCMPCodeGenerator"
    xmlns:str="xalan://java.lang.String"
    extension-element-prefixes="gen str">
<xsl:output method="text"/>

<xsl:template name="cap"><xsl:value-of select="translate(substring(@fieldName, 1, 1),
    'abcdefghijklmnopqrstuvwxyz', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ')"/><xsl:value-of
    select="substring(@fieldName, 2)"/></xsl:template>

<xsl:template match="/">
<xsl:variable name="pdata" select="concat(gen:getBean(), 'PData_', gen:getHashCode())"/>package <xsl:value-of select="gen:getPackage()"/>;

import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.app.Session;
import com.dorvevik.ejb.ejbql.OFJEJBQLParser;
import com.dorvevik.ejb.ejbql.OFJEJBQLResult;
import com.ibm.websphere.rsadapter.WSInteractionSpec;
import com.ibm.ws.rsadapter.cci.WSResourceAdapterBase;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.resource.cci.IndexedRecord;

/** <xsl:value-of select="gen:getBean()"/>'s functions over the federation. */
public class <xsl:value-of select="gen:getBean()"/>FunctionSet_<xsl:value-of select="gen:getHashCode()"/> extends WSResourceAdapterBase {

    /** The input holds the CMP fields and, last, the <xsl:value-of select="$pdata"/> the adapter filled from them. */
    public Object Create(IndexedRecord input, Object connection, WSInteractionSpec spec) {
        ((Session) connection).getFD().getDefaultDB().cluster(input.get(input.size() - 1));
        return null;
    }

    public Object FindByPrimaryKey(IndexedRecord input, Object connection, WSInteractionSpec spec) {
        return scan(connection, "<xsl:value-of select="gen:getPrimKeyField()"/> = " + literal(input.get(0)));
    }

    /** Runs the EJB-QL finder named by the spec's function name with the input's arguments. */
    public Object FindByEjbQl(IndexedRecord input, Object connection, WSInteractionSpec spec) {
        String ejbQl = null;<xsl:for-each select="gen:queries()">
        if (spec.getFunctionName().equals("<xsl:value-of select="@method-name"/>"))
            ejbQl = "<xsl:value-of select="str:replaceAll(normalize-space(@ejb-ql), '[\\&quot;]', '\\$0')"/>";</xsl:for-each>
        OFJEJBQLResult query = new OFJEJBQLParser(new StringReader(ejbQl)).buildQuery();
        // the translator writes \ and " as \\ and \" for Java source; the scan takes them plain
        String predicate = query.getPredicate().replaceAll("\\\\(.)", "$1");
        // one pass: each #n outside the predicate's strings takes argument n, argument text stays
        Matcher param = Pattern.compile("\"(?:\\\\.|[^\"\\\\])*+\"|#([0-9]+)").matcher(predicate);
        StringBuffer filled = new StringBuffer();
        while (param.find())
            param.appendReplacement(filled, Matcher.quoteReplacement(param.group(1) == null ? param.group()
                : literal(input.get(Integer.parseInt(param.group(1)) - 1))));
        param.appendTail(filled);
        return scan(connection, filled.toString());
    }

    /** The input holds the primary key. */
    public Object Remove(IndexedRecord input, Object connection, WSInteractionSpec spec) {
        IndexedRecord found = (IndexedRecord) FindByPrimaryKey(input, connection, spec);
        for (int i = 0; i &lt; found.size(); i++)
            ((<xsl:value-of select="$pdata"/>) found.get(i)).delete();
        return null;
    }

    /** The input holds the CMP fields, as for Create. */
    public Object Store(IndexedRecord input, Object connection, WSInteractionSpec spec) {<xsl:for-each select="gen:cmpFields()"><xsl:if test="@fieldName = gen:getPrimKeyField()">
        IndexedRecord found = (IndexedRecord) scan(connection, "<xsl:value-of select="@fieldName"/> = " + literal(input.get(<xsl:value-of select="position() - 1"/>)));</xsl:if></xsl:for-each>
        for (int i = 0; i &lt; found.size(); i++) {
            <xsl:value-of select="$pdata"/> data = (<xsl:value-of select="$pdata"/>) found.get(i);<xsl:for-each select="gen:cmpFields()">
            data.set<xsl:call-template name="cap"/>((<xsl:value-of select="@wrapper"/><xsl:if test="@wrapper = ''"><xsl:value-of select="@returnType"/></xsl:if>) input.get(<xsl:value-of select="position() - 1"/>));</xsl:for-each>
        }
        return null;
    }

    /** The found objects in a record. */
    private static IndexedRecord scan(Object connection, String predicate) {
        IndexedRecord found = new com.dorvevik.jca.IndexedRecord("<xsl:value-of select="gen:getAbstractSchemaName()"/>");
        Iterator i = ((Session) connection).getFD().scan("<xsl:value-of select="gen:getPackage()"/>.<xsl:value-of select="$pdata"/>", predicate);
        while (i.hasNext())
            found.add(i.next());
        return found;
    }

    /** A value as the scan's predicates write it. */
    private static String literal(Object value) {
        if (value instanceof String || value instanceof Character)
            return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? "1" : "0";
        return String.valueOf(value);
    }
}
</xsl:template>
</xsl:stylesheet>
