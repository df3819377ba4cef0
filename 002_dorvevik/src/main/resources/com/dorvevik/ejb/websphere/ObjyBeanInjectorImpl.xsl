<?xml version="1.0"?>
<!-- Writes <Bean>InjectorImpl_<suffix>: fills the input record of each call the server makes
     through the adapter: the CMP fields in order for create and store, the primary key for find
     and remove, the arguments for each EJB-QL finder. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:gen="xalan://com.dorvevik.ejb.websphere.ObjyCMPCodeGenerator"
    extension-element-prefixes="gen">
<xsl:output method="text"/>

<xsl:template name="cap"><xsl:value-of select="translate(substring(@fieldName, 1, 1),
    'abcdefghijklmnopqrstuvwxyz', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ')"/><xsl:value-of
    select="substring(@fieldName, 2)"/></xsl:template>

<!-- record.add(arg<i>) for i from $i to $n - 1 -->
<xsl:template name="args"><xsl:param name="i"/><xsl:param name="n"/><xsl:if test="$i &lt; $n">
        record.add(arg<xsl:value-of select="$i"/>);<xsl:call-template name="args">
    <xsl:with-param name="i" select="$i + 1"/><xsl:with-param name="n" select="$n"/>
</xsl:call-template></xsl:if></xsl:template>

<xsl:template match="/">
<xsl:variable name="entry" select="concat(gen:getBean(), 'CacheEntryImpl_', gen:getHashCode())"/>package <xsl:value-of select="gen:getPackage()"/>;

import javax.resource.cci.IndexedRecord;

/** Fills the input records of <xsl:value-of select="gen:getBean()"/>'s calls. */
public class <xsl:value-of select="gen:getBean()"/>InjectorImpl_<xsl:value-of select="gen:getHashCode()"/> {

    public void ejbCreate(<xsl:value-of select="$entry"/> entry, IndexedRecord record) {<xsl:for-each select="gen:cmpFields()">
        record.add(entry.get<xsl:call-template name="cap"/>());</xsl:for-each>
    }

    public void ejbStore(<xsl:value-of select="$entry"/> entry, IndexedRecord record) {
        ejbCreate(entry, record);
    }

    public void ejbRemove(Object primaryKey, IndexedRecord record) {
        record.add(primaryKey);
    }

    public void findByPrimaryKey(Object primaryKey, IndexedRecord record) {
        record.add(primaryKey);
    }
<xsl:for-each select="gen:queries()">
    public void <xsl:value-of select="@method-name"/>(<xsl:value-of select="@method-params"/>IndexedRecord record) {<xsl:call-template name="args">
            <xsl:with-param name="i" select="0"/><xsl:with-param name="n" select="@size"/>
        </xsl:call-template>
    }
</xsl:for-each>}
</xsl:template>
</xsl:stylesheet>
