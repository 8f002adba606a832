package com.bririlin.appstudio.install.parser;

/**
 * State shared by the parse tasks of one IssueTaskManager (see ParseAsyncTask.setParserContext).
 * It holds nothing until the parser is written (issue #5).
 */
public class IssueParserContext
{
}
