<?xml version="1.0"?>
<!-- Writes <Bean>PData_<suffix>: the persistent class that keeps a bean's CMP fields in the
     federation. Integer-like wrapper fields are kept as their primitive (pDataType). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:gen="xalan://com.dorvevik.ejb.websphere.ObjyCMPCodeGenerator"
    extension-element-prefixes="gen">
<xsl:output method="text"/>

<xsl:template name="cap"><xsl:value-of select="translate(substring(@fieldName, 1, 1),
    'abcdefghijklmnopqrstuvwxyz', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ')"/><xsl:value-of
    select="substring(@fieldName, 2)"/></xsl:template>

<xsl:template name="type"><xsl:value-of select="@pDataType"/><xsl:if
    test="@pDataType = ''"><xsl:value-of select="@returnType"/></xsl:if></xsl:template>

<xsl:template match="/">package <xsl:value-of select="gen:getPackage()"/>;

/** The stored CMP fields of <xsl:value-of select="gen:getBean()"/>. */
public class <xsl:value-of select="gen:getBean()"/>PData_<xsl:value-of select="gen:getHashCode()"/> extends com.dorvevik.db.app.ooObj {

    /** The CMP fields, capitalized, in the order the injector fills a record. */
    public static final String[] CMP_FIELDS = {<xsl:for-each select="gen:cmpFields()">"<xsl:call-template name="cap"/>", </xsl:for-each>};
<xsl:for-each select="gen:cmpFields()">
    private <xsl:call-template name="type"/><xsl:text> </xsl:text><xsl:value-of select="@fieldName"/>;</xsl:for-each>

    public <xsl:value-of select="gen:getBean()"/>PData_<xsl:value-of select="gen:getHashCode()"/>() {
    }
<xsl:for-each select="gen:cmpFields()">
    public <xsl:call-template name="type"/> get<xsl:call-template name="cap"/>() {
        fetch();
        return <xsl:value-of select="@fieldName"/>;
    }

    public void set<xsl:call-template name="cap"/>(<xsl:call-template name="type"/> value) {
        markModified();
        <xsl:value-of select="@fieldName"/> = value;
    }
</xsl:for-each>}
</xsl:template>
</xsl:stylesheet>
