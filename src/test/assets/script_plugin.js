var testplugins = {};
testplugins.ScriptPlugin = function (peer) {
    this.peer = peer;
};
testplugins.ScriptPlugin.prototype.initialize = function (host, options) {
    var peer = this.peer;
    host.extend("forms", { createFormSession: function (formType, formData) { return formData.type === "script" ? peer : null; } });
    return Promise.resolve(options.ready === true);
};
