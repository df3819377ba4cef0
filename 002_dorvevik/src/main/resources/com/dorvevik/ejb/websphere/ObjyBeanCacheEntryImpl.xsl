<?xml version="1.0"?>
<!-- Writes <Bean>CacheEntryImpl_<suffix>: the data row the server keeps for one bean, each CMP
     field in its data row type (primitives as such, everything else as Object). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:gen="xalan://com.dorvevik.ejb.websphere.ObjyCMPCodeGenerator"
    extension-element-prefixes="gen">
<xsl:output method="text"/>

<xsl:template name="cap"><xsl:value-of select="translate(substring(@fieldName, 1, 1),
    'abcdefghijklmnopqrstuvwxyz', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ')"/><xsl:value-of
    select="substring(@fieldName, 2)"/></xsl:template>

<xsl:template match="/">package <xsl:value-of select="gen:getPackage()"/>;

/** The data of one <xsl:value-of select="gen:getBean()"/>. */
public class <xsl:value-of select="gen:getBean()"/>CacheEntryImpl_<xsl:value-of select="gen:getHashCode()"/> {
<xsl:for-each select="gen:cmpFields()">
    private <xsl:value-of select="@dataRowType"/><xsl:text> </xsl:text><xsl:value-of select="@fieldName"/>;</xsl:for-each>

    public <xsl:value-of select="gen:getDataRowPKClass()"/> getPrimaryKey() {
        return <xsl:value-of select="gen:getPrimKeyField()"/>;
    }
<xsl:for-each select="gen:cmpFields()">
    public <xsl:value-of select="@returnType"/> get<xsl:call-template name="cap"/>() {
        return <xsl:if test="@dataRowType = 'Object'">(<xsl:value-of select="@returnType"/>) </xsl:if><xsl:value-of select="@fieldName"/>;
    }

    public void set<xsl:call-template name="cap"/>(<xsl:value-of select="@returnType"/> value) {
        <xsl:value-of select="@fieldName"/> = value;
    }
</xsl:for-each>}
</xsl:template>
</xsl:stylesheet>
