<?xml version="1.0"?>
<!-- Writes <Bean>Extractor_<suffix>: reads a found object of a finder's result record into the
     server's data row and primary key. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:gen="xalan://com.dorvevik.ejb.websphere.ObjyCMPCodeGenerator"
    extension-element-prefixes="gen">
<xsl:output method="text"/>

<xsl:template name="cap"><xsl:value-of select="translate(substring(@fieldName, 1, 1),
    'abcdefghijklmnopqrstuvwxyz', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ')"/><xsl:value-of
    select="substring(@fieldName, 2)"/></xsl:template>

<xsl:template match="/">
<xsl:variable name="entry" select="concat(gen:getBean(), 'CacheEntryImpl_', gen:getHashCode())"/>
<xsl:variable name="pdata" select="concat(gen:getBean(), 'PData_', gen:getHashCode())"/>package <xsl:value-of select="gen:getPackage()"/>;

/** Reads <xsl:value-of select="gen:getBean()"/>'s found objects. */
public class <xsl:value-of select="gen:getBean()"/>Extractor_<xsl:value-of select="gen:getHashCode()"/> {

    public <xsl:value-of select="$entry"/> extractData(Object row) {
        <xsl:value-of select="$pdata"/> data = (<xsl:value-of select="$pdata"/>) row;
        <xsl:value-of select="$entry"/> entry = new <xsl:value-of select="$entry"/>();<xsl:for-each select="gen:cmpFields()">
        entry.set<xsl:call-template name="cap"/>(data.get<xsl:call-template name="cap"/>());</xsl:for-each>
        return entry;
    }

    public Object extractPrimaryKey(Object row) {
        return extractData(row).getPrimaryKey();
    }
}
</xsl:template>
</xsl:stylesheet>
